/*
 * Holds at most one resource of type R whose size follows a framebuffer, using three
 * caller-supplied callbacks. ensure creates the resource on the first call and resizes it in place
 * when the requested size differs. When the size is unchanged it returns the same instance
 * untouched. clear and close destroy it and reset the size to zero, so the next ensure creates a
 * fresh one.
 */
package com.daltabex.biomedecorations.common.render;

import java.util.Objects;

/**
 * Mantiene una única asignación de un recurso dependiente de las dimensiones
 * de un framebuffer.
 */
public final class ResizableResourceCache<R> implements AutoCloseable {
    private final Factory<R> factory;
    private final Resizer<R> resizer;
    private final Destroyer<R> destroyer;
    /**
     * Null means nothing is allocated; width and height are zero in that state.
     */
    private R resource;
    private int width;
    private int height;

    public ResizableResourceCache(
        Factory<R> factory,
        Resizer<R> resizer,
        Destroyer<R> destroyer
    ) {
        this.factory = Objects.requireNonNull(factory, "factory");
        this.resizer = Objects.requireNonNull(resizer, "resizer");
        this.destroyer = Objects.requireNonNull(destroyer, "destroyer");
    }

    public R ensure(int requestedWidth, int requestedHeight) {
        if (requestedWidth <= 0 || requestedHeight <= 0) {
            throw new IllegalArgumentException("Las dimensiones deben ser positivas");
        }
        if (resource == null) {
            // A null factory result throws NullPointerException before any field is assigned, so
            // the cache stays unallocated.
            resource = Objects.requireNonNull(factory.create(requestedWidth, requestedHeight), "factory result");
            width = requestedWidth;
            height = requestedHeight;
        } else if (width != requestedWidth || height != requestedHeight) {
            // The existing object is resized rather than replaced, so ensure keeps returning the
            // same reference. If the resizer throws, the stored size is unchanged and the next
            // ensure tries again.
            resizer.resize(resource, requestedWidth, requestedHeight);
            width = requestedWidth;
            height = requestedHeight;
        }
        return resource;
    }

    public R get() {
        if (resource == null) {
            throw new IllegalStateException("El recurso todavía no existe");
        }
        return resource;
    }

    public boolean allocated() {
        return resource != null;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * Calling this when nothing is allocated does nothing, so it is safe to repeat; destroy runs
     * once per allocation.
     */
    public void clear() {
        if (resource != null) {
            destroyer.destroy(resource);
            resource = null;
            width = 0;
            height = 0;
        }
    }

    /**
     * Delegating to clear lets the cache be used in try-with-resources.
     */
    @Override
    public void close() {
        clear();
    }

    @FunctionalInterface
    public interface Factory<R> {
        R create(int width, int height);
    }

    @FunctionalInterface
    public interface Resizer<R> {
        void resize(R resource, int width, int height);
    }

    @FunctionalInterface
    public interface Destroyer<R> {
        void destroy(R resource);
    }
}
