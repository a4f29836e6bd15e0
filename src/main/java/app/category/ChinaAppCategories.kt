/*
 * Maps a fixed set of package names to integer category ids and saves the ids for whichever of a
 * caller's packages appear in that table. The table is built once, when the object is first
 * accessed, as an ArrayMap exposed through the read-only Map type. applyCategories filters the
 * caller's list against the table and pairs each remaining package with its id. It then passes the
 * resulting map to AppUsageDBUtil.saveClassifyMap with false as the third argument. Packages
 * missing from the table are dropped silently, so nothing is written for them.
 */
package app.category

import android.content.Context
import android.util.ArrayMap
import app.limit.AppUsageDBUtil

/**
 * Apart from the table, which is filled once at initialisation, the object keeps no state, so each
 * applyCategories call builds its own map only from the list it is given.
 */
object ChinaAppCategories {

    // Preset category ids for common third-party packages
    val categoryMap: Map<String, Int> = ArrayMap<String, Int>().apply {
        // The inner apply has the same ArrayMap as its receiver as the outer one, so every
        // assignment below lands in the map that becomes categoryMap; the ids used in this table
        // run from 1 to 16, and 8 never appears.
        apply {
            this["com.taobao.taobao"] = 1
            this["com.jingdong.app.mall"] = 1
            this["com.taobao.litetao"] = 1
            this["com.taobao.idlefish"] = 1
            this["com.tmall.wireless"] = 1
            this["com.mogujie"] = 1
            this["com.huanshou.taojj"] = 1
            this["com.achievo.vipshop"] = 1
            this["com.xunmeng.pinduoduo"] = 1
            this["com.alibaba.wireless"] = 1
            this["com.suning.mobile.ebuy"] = 1
            this["com.baidu.haokan"] = 2
            this["com.meitu.meipaimv"] = 2
            this["com.letv.android.client"] = 2
            this["tv.danmaku.bili"] = 2
            // Matching is by exact string equality, not by prefix, so this key and
            // com.ss.android.ugc.aweme further down are independent entries; a list that contains
            // only one of the two names picks up only that one.
            this["com.ss.android.ugc.aweme.lite"] = 2
            this["com.tencent.weishi"] = 2
            this["com.le123.ysdq"] = 2
            this["com.sohu.sohuvideo"] = 2
            this["com.qiyi.video"] = 2
            this["com.duowan.mobile"] = 2
            this["com.youku.phone"] = 2
            this["com.ss.android.ugc.live"] = 2
            this["tv.yixia.bobo"] = 2
            this["com.cmcc.cmvideo"] = 2
            this["com.coloros.yoli"] = 2
            this["com.kuaishou.nebula"] = 2
            this["tv.pps.mobile"] = 2
            this["com.ss.android.ugc.aweme"] = 2
            this["com.ss.android.article.video"] = 2
            this["com.hunantv.imgo.activity"] = 2
            this["com.baidu.tieba"] = 2
            this["com.baidu.video"] = 2
            this["com.smile.gifmaker"] = 2
            this["com.tencent.qqlive"] = 2
            this["com.babycloud.hanju"] = 2
            this["com.duowan.kiwi"] = 2
            this["air.tv.douyu.android"] = 2
            this["com.benqu.wuta"] = 3
            this["com.meitu.meiyancamera"] = 3
            this["com.campmobile.snowcamera"] = 3
            this["com.tencent.ttpic"] = 3
            this["com.lemon.lv"] = 3
            this["com.mt.mtxx.mtxx"] = 3
            this["com.gorgeous.lite"] = 3
            this["com.lemon.faceu"] = 3
            this["com.picsart.studio"] = 3
            this["com.immomo.momo"] = 4
            this["com.xingin.xhs"] = 4
            this["com.sina.weibo"] = 4
            this["com.tencent.mm"] = 4
            this["com.p1.mobile.putong"] = 4
            this["com.qzone"] = 4
            this["com.zenmen.palmchat"] = 4
            this["com.tencent.mobileqq"] = 4
            this["com.zhihu.android"] = 4
            this["com.netease.cloudmusic"] = 5
            this["cn.kuwo.player"] = 5
            this["com.tencent.qqmusic"] = 5
            this["com.shoujiduoduo.ringtone"] = 5
            this["com.oppo.music"] = 5
            this["com.kugou.android"] = 5
            this["com.tencent.karaoke"] = 5
            this["com.ximalaya.ting.android"] = 5
            this["com.tencent.qqpim"] = 6
            this["com.snda.lantern.wifilocating"] = 6
            this["com.UCMobile"] = 6
            this["com.moji.mjweather"] = 6
            this["com.eg.android.AlipayGphone"] = 6
            this["com.tencent.mtt"] = 6
            this["com.snda.wifilocating"] = 6
            // Likewise com.baidu.searchbox.lite and com.baidu.searchbox are separate keys, each
            // needing its own entry to be classified.
            this["com.baidu.searchbox.lite"] = 6
            this["com.tencent.wifimanager"] = 6
            this["com.iflytek.inputmethod"] = 6
            this["com.xunlei.downloadprovider"] = 6
            this["com.sohu.inputmethod.sogou"] = 6
            this["com.android.browser"] = 6
            this["com.baidu.searchbox"] = 6
            this["com.dianping.v1"] = 7
            this["com.wuba"] = 7
            this["com.greenpoint.android.mc10086.activity"] = 7
            this["com.sinovatech.unicom.ui"] = 7
            this["com.cubic.autohome"] = 7
            this["com.sankuai.meituan"] = 7
            this["com.xiachufang"] = 7
            this["cn.gov.tax.its"] = 7
            this["com.ct.client"] = 7
            this["me.ele"] = 7
            this["com.sankuai.meituan.takeoutnew"] = 7
            this["com.pingan.carowner"] = 7
            this["com.icbc.im"] = 9
            this["com.unionpay"] = 9
            this["com.nearme.atlas"] = 9
            this["com.chinamworld.bocmbci"] = 9
            this["com.chinatelecom.bestpayclient"] = 9
            this["com.chinamworld.main"] = 9
            this["com.android.bankabc"] = 9
            this["com.pingan.lifeinsurance"] = 9
            this["com.yitong.mbank.psbc"] = 9
            this["com.icbc"] = 9
            this["com.shuqi.controller"] = 10
            this["com.tencent.news"] = 10
            this["com.tencent.reading"] = 10
            this["com.sina.news"] = 10
            this["com.ss.android.article.lite"] = 10
            this["com.jifen.qukan"] = 10
            this["com.kmxs.reader"] = 10
            this["com.dragon.read"] = 10
            this["com.ss.android.article.news"] = 10
            this["com.netease.newsreader.activity"] = 10
            this["com.kuaikan.comic"] = 10
            this["com.hipu.yidian"] = 10
            this["cn.xuexi.android"] = 11
            this["com.baidu.homework"] = 11
            this["com.handsgo.jiakao.android"] = 11
            this["com.mampod.ergedd"] = 11
            this["com.duoduo.child.story"] = 11
            this["com.fenbi.android.solar"] = 11
            this["com.youdao.dict"] = 11
            this["com.jzzs.ParentsHelper"] = 11
            this["com.kuaiduizuoye.scan"] = 11
            this["com.sdu.didi.psnger"] = 12
            this["com.tmri.app.main"] = 12
            this["com.baidu.BaiduMap"] = 12
            this["com.autonavi.minimap"] = 12
            this["com.jingyao.easybike"] = 12
            this["com.tencent.map"] = 12
            this["ctrip.android.view"] = 13
            this["com.Qunar"] = 13
            this["com.qihoo.cleandroid_cn"] = 14
            this["com.tencent.qqpimsecure"] = 14
            this["com.cleanmaster.mguard_cn"] = 14
            this["com.gotokeep.keep"] = 15
            this["com.lingan.seeyou"] = 15
            this["com.baidu.netdisk"] = 16
            this["com.tencent.wework"] = 16
            this["com.tencent.androidqqmail"] = 16
            this["cn.wps.moffice_eng"] = 16
            this["com.netease.mail"] = 16
            this["com.alibaba.android.rimet"] = 16
        }
    }

    /**
     * The ids chosen depend only on the table, not on earlier calls.
     */
    fun applyCategories(context: Context, pkgList: List<String>) {
        // Keeps only packages that are keys of the table, in their original order; for example
        // ["tv.danmaku.bili", "com.example.x", "com.tencent.mm"] becomes ["tv.danmaku.bili",
        // "com.tencent.mm"], and an empty list or one with no known packages leaves an empty list.
        val pkgName = pkgList.filter { categoryMap.containsKey(it) }
        // getValue throws for a missing key, but the filter above guarantees every name is
        // present; continuing the example, the map is {tv.danmaku.bili=2, com.tencent.mm=4}, and a
        // package listed twice yields a single entry because associateBy keeps one value per key.
        val map = pkgName.associateBy({ it }, { categoryMap.getValue(it) })
        // The call happens even when the map is empty, for example when no package in pkgList is
        // in the table.
        AppUsageDBUtil.saveClassifyMap(context, map, false)
    }
}
