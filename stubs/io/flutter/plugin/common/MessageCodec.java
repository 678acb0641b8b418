// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.plugin.common;

/**
 * The engine's codecs encode to and decode from a ByteBuffer; transfer stands for both.
 */
public interface MessageCodec<T> {
    /** The value as the other side decodes it. */
    T transfer(T value);
}
