// Stand-in for the Flutter engine embedding (a host engine that no registry here serves): just
// what lets the app run on the Android host, not the engine itself.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the method channels on the main thread. Besides the messenger, it holds the Dart side,
 * which the start example and the tests play: call(...) sends a call to the platform, and
 * setDartHandler(...) answers the platform's invokeMethod on a channel.
 */
public class DartExecutor {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> received = new HashMap<>();

    private final BinaryMessenger messenger = new BinaryMessenger() {
        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            platformHandlers.put(channel, handler);
        }

        @Override
        public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
            MethodCall call = new MethodCall(method, codec.transfer(arguments));
            main.post(() -> {
                received.computeIfAbsent(channel, c -> new ArrayList<>()).add(call);
                MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
                Reply reply = new Reply(callback == null ? null : result -> main.post(() -> {
                    try {
                        result.deliverTo(callback);
                    } catch (RuntimeException e) {
                        Log.e("MethodChannel#" + channel, "Failed to handle method call result", e);
                    }
                }));
                if (handler == null) {
                    reply.notImplemented();
                } else {
                    handler.onMethodCall(call, reply);
                }
            });
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    /** Dart side: calls method on a platform channel; the reply arrives once the main looper runs. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply(null);
        MethodCall call = new MethodCall(method, codec.transfer(arguments));
        main.post(() -> {
            MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                // As in the engine: the failure is logged and, when nothing was sent yet, goes to Dart as an error.
                Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
                if (!reply.isReplied()) reply.error("error", e.getMessage(), null);
            }
        });
        return reply;
    }

    /** Dart side: answers the platform's invokeMethod on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: the calls that the platform has sent to Dart on channel, oldest first. */
    public List<MethodCall> received(String channel) {
        return received.getOrDefault(channel, new ArrayList<>());
    }

    /** One reply to one call. Only the first reply is taken; a second one throws, as in the engine. */
    public static class Reply implements MethodChannel.Result {
        private final java.util.function.Consumer<Reply> onReply;
        private boolean replied;
        private boolean notImplemented;
        private Object value;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;

        Reply(java.util.function.Consumer<Reply> onReply) {
            this.onReply = onReply;
        }

        private void take() {
            if (replied) {
                throw new IllegalStateException("Reply already submitted");
            }
            replied = true;
        }

        @Override
        public void success(Object result) {
            take();
            value = StandardMessageCodec.INSTANCE.transfer(result);
            if (onReply != null) onReply.accept(this);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            take();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = StandardMessageCodec.INSTANCE.transfer(errorDetails);
            if (onReply != null) onReply.accept(this);
        }

        @Override
        public void notImplemented() {
            take();
            notImplemented = true;
            if (onReply != null) onReply.accept(this);
        }

        void deliverTo(MethodChannel.Result callback) {
            if (notImplemented) {
                callback.notImplemented();
            } else if (errorCode != null) {
                callback.error(errorCode, errorMessage, errorDetails);
            } else {
                callback.success(value);
            }
        }

        public boolean isReplied() {
            return replied;
        }

        public boolean isNotImplemented() {
            return notImplemented;
        }

        public Object getValue() {
            return value;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
