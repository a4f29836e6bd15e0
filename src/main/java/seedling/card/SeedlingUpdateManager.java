/*
 * Receives card observation callbacks, logs how many cards arrived and what they contain, then
 * hands the whole list to the card repository held by the shared SeedlingCardManager instance.
 */
package seedling.card;

import android.content.Context;

import app.kotlin.runtime.ParameterChecks;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.util.Logger;

import java.util.List;

import seedling.data.SeedlingCardManager;

public final class SeedlingUpdateManager extends CardObserverGroup {
    @Override // com.oplus.pantanal.seedling.observer.ISeedlingCardObserver
    public void onCardObserve(Context context, List<SeedlingCard> cards) {
        // Both checks run before the log line, so a null context or card list fails here and the
        // repository is never updated.
        ParameterChecks.requireNotNull(context, "context");
        ParameterChecks.requireNotNull(cards, "cards");
        Logger.INSTANCE.i("SEEDLING_SUPPORT_SDK(2000000)", "SeedlingUpdateManager onCardObserve size:" + cards.size() + ",data:" + cards);
        SeedlingCardManager.Companion.getInstance().getCardRepository().updateCards(cards);
    }
}
