/*
 * A Future completed once by a subclass through setResult, setError or setCancelled. Each of these
 * atomically puts a Result into an empty reference and then releases a one-count latch, so the
 * first call wins and later ones throw IllegalStateException. get blocks on the latch and then
 * reads the stored Result: a value is returned, an error is wrapped in ExecutionException, and a
 * cancel yields null rather than a CancellationException. isDone and isCancelled read the
 * reference without blocking.
 */
package com.ralvirel.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manual implementation of Future<V> whose result is set explicitly.
 *
 * @param <V> the data type held by this Future
 */
public abstract class SettableFuture<V> implements Future<V> {
    /**
     * null means not yet completed. compareAndSet fills it exactly once.
     */
    private final AtomicReference<Result<V>> result = new AtomicReference<Result<V>>(null);
    /**
     * Counted down only by the setter that wins. The countDown comes after the reference is set,
     * so a thread leaving await always finds a non-null Result.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is not consulted. The method returns false when a result, error or
        // cancel is already stored.
        try {
            setCancelled();
        } catch (IllegalStateException e) {
            // Already completed; nothing to cancel.
            return false;
        }
        return true;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        latch.await();
        return doGet();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // await returns false when the wait runs out. For example, get(0, TimeUnit.SECONDS) on an
        // unfinished future throws TimeoutException at once.
        if (!latch.await(timeout, unit))
            throw new TimeoutException();
        return doGet();
    }

    @Override
    public boolean isCancelled() {
        Result<V> r = result.get();
        return r != null && r.cancelled;
    }

    @Override
    public boolean isDone() {
        Result<V> r = result.get();
        return r != null;
    }

    protected void setResult(V result) {
        if (this.result.compareAndSet(null, Result.<V>result(result))) {
            this.latch.countDown();
        } else {
            throw new IllegalStateException("Result already set");
        }
    }

    protected void setError(Throwable cause) {
        if (this.result.compareAndSet(null, Result.<V>error(cause))) {
            this.latch.countDown();
        } else {
            throw new IllegalStateException("Result already set");
        }
    }

    protected void setCancelled() {
        if (this.result.compareAndSet(null, Result.<V>cancel())) {
            this.latch.countDown();
        } else {
            throw new IllegalStateException("Result already set");
        }
    }

    private V doGet() throws ExecutionException {
        Result<V> r = result.get();
        // Cancellation is checked first, so a cancelled future returns null from both forms of
        // get.
        if (r.cancelled) {
            return null;
        } else if (r.error != null) {
            throw new ExecutionException(r.error);
        } else {
            return r.result;
        }
    }

    private static class Result<V> {
        V result;
        Throwable error;
        boolean cancelled;

        static <V> Result<V> result(V result) {
            Result<V> r = new Result<V>();
            r.result = result;
            r.error = null;
            r.cancelled = false;
            return r;
        }

        static <V> Result<V> error(Throwable error) {
            Result<V> r = new Result<V>();
            r.result = null;
            r.error = error;
            r.cancelled = false;
            return r;
        }

        static <V> Result<V> cancel() {
            Result<V> r = new Result<V>();
            r.result = null;
            r.error = null;
            r.cancelled = true;
            return r;
        }
    }
}
