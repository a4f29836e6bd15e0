/*
 * Abstract base holding a per-thread string slot and a fair lock. Each constructor run overwrites
 * the static className with its own runtime class, so subclasses share the last-constructed name.
 */
package util.base;

import java.util.concurrent.locks.ReentrantLock;

public abstract class ThreadScopedBase<T> {
    protected static String className;

    protected boolean ready;
    protected String tag;
    protected ThreadLocal<String> threadValue;
    private final ReentrantLock lock;
    protected ThreadScopedBase() {
        super();
        this.threadValue = new ThreadLocal();
        this.lock = new ReentrantLock(true);
        this.ready = true;
        ThreadScopedBase.className = this.getClass().getName();
    }
}
