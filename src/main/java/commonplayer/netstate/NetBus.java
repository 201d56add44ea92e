/*
 * A process-wide singleton that passes a network status code to every registered listener;
 * NetCompat calls the package-private notify method on each change.
 */
package commonplayer.netstate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态变化的分发：NetCompat 收到系统的网络变化广播后通知所有监听者
 */
public final class NetBus {
    private static final NetBus INS = new NetBus();

    /**
     * The copy-on-write list lets listeners add or remove themselves during a notification without
     * breaking the loop; addListener skips null and duplicates.
     */
    private final List<OnNetListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnNetListener {
        /**
         * @param netState NetCompat 的网络状态：0 无网络，1 WiFi，2 移动网络
         */
        void onNetChange(int netState);
    }

    private NetBus() {
    }

    public static NetBus getIns() {
        return INS;
    }

    public void addListener(OnNetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnNetListener listener) {
        listeners.remove(listener);
    }

    void notifyNetChange(int netState) {
        for (OnNetListener listener : listeners) {
            listener.onNetChange(netState);
        }
    }
}
