// Stand-in for the tracematch runtime library that woven programs run with: a per-thread
// reentrant lock, handed on to java.util.concurrent.locks.ReentrantLock.
package org.aspectbench.tm.runtime.internal;

import java.util.concurrent.locks.ReentrantLock;

public class Lock {

    private final ReentrantLock lock = new ReentrantLock();

    // waits while another thread holds the lock
    public void get() {
        lock.lock();
    }

    // gives up one hold of the current thread
    public void release() {
        lock.unlock();
    }

    public boolean own() {
        return lock.isHeldByCurrentThread();
    }
}
