package shared.common.core.push;

/**
 * Names the log tag of the push receiver's notification path.
 */
public final class PushLogger {
}
