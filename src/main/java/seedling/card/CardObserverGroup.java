/*
 * Abstract base for a card observer that collects other card observers; addObserver rejects null
 * and appends to the list, so adding the same observer twice keeps both entries.
 */
package seedling.card;

import app.kotlin.runtime.ParameterChecks;

import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class CardObserverGroup implements ISeedlingCardObserver {
    private final List<ISeedlingCardObserver> observers = new ArrayList<>();

    public final void addObserver(ISeedlingCardObserver observer) {
        ParameterChecks.requireNotNull(observer, "observer");
        this.observers.add(observer);
    }
}
