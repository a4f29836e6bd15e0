/*
 * Pages through a fixed list of views that already exist, where each page's key object is the view
 * itself. instantiateItem adds the view at that index to the container and returns it, destroyItem
 * removes it again, and isViewFromObject matches by equality. FadePageTransformer fades pages by
 * their offset from the current one.
 */
package app.ui.settings

import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * @desc   : ViewPager适配器
 */
class ViewPagerAdapter(
    val views: List<View>
) : PagerAdapter() {
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
        if (obj is View) {
            container.removeView(obj)
        }
    }
    
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // addView throws if the view already has a parent, so each view must be removed by
        // destroyItem before it is shown again.
        val view: View = views[position]
        container.addView(view)
        return view
    }
    
    override fun getCount(): Int {
        return views.size
    }
    
    override fun isViewFromObject(view: View, obj: Any) = view == obj
    
    class FadePageTransformer(private val interpolator: Interpolator) : ViewPager.PageTransformer {
        
        companion object {
            private const val minAlpha = 0.5f
        }

        /**
         * Within one page of centre, alpha is the interpolated value of 1 - |position| plus 0.5.
         * With a linear interpolator at -0.5 that gives 0.5 + 0.5 = 1.0, and any page further than
         * one page away stays at 0.5.
         */
        override fun transformPage(view: View, position: Float) {
            when {
                position < -1 -> {    // 最左边屏幕
                    view.alpha = minAlpha
                }
                position <= 0F -> {   // 左侧及当前屏幕，透明度随位置渐变
                    view.alpha = interpolator.getInterpolation(1 + position) + minAlpha
                }
                position <= 1 -> {    // 最右边屏幕，渐渐显示右边屏幕内容
                    view.alpha = interpolator.getInterpolation(1 - position) + minAlpha
                }
                else -> {             // 离主屏非常远的屏幕，保持最低透明度
                    view.alpha = minAlpha
                }
            }
        }
    }
}
