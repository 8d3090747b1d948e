// Stand-in for the Baidu location SDK (not served by any registry): hands its listeners a fix only when a test's own
// call supplies one: LocationClient.setTestLocation(BDLocation) delivers it (on the main thread) to every started
// client, and a client started later gets the last one set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationClient {
    private static final Set<LocationClient> started = new LinkedHashSet<>();
    private static BDLocation testLocation;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public static void setTestLocation(BDLocation location) {
        testLocation = location;
        for (LocationClient client : started)
            client.deliver(location);
    }

    private void deliver(final BDLocation location) {
        handler.post(() -> {
            if (started.contains(this))
                for (BDLocationListener listener : new ArrayList<>(listeners))
                    listener.onReceiveLocation(location);
        });
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started.add(this);
        if (testLocation != null)
            deliver(testLocation);
    }

    public void stop() {
        started.remove(this);
    }

    public boolean isStarted() {
        return started.contains(this);
    }
}
