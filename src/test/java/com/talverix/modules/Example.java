/*
 * Runs one visitor session end to end under Robolectric and prints every answer, checking nothing
 * but that the awaited events arrive. A device event emitter registered on the context echoes each
 * event and queues its name. The test prints RNConfig's constants, then drives the wrapper through
 * discovery, listing tours, connecting to the first one, reading the active tour and
 * disconnecting. Each stage blocks in await until its event shows up.
 */
package com.talverix.modules;

import com.facebook.react.bridge.*;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.*;

/**
 * Does what the app's JavaScript does with the modules, printing each answer; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Filled by the emitter lambda on whatever thread emits, and drained only by await.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> {
            System.out.println(name + " " + data);
            events.add(name);
        });
        List<?> modules = new RNModulesPackage().createNativeModules(context);
        System.out.println(((RNConfig) modules.get(0)).getConstants());
        RNTalleTiaVisitorWrapper visitor = (RNTalleTiaVisitorWrapper) modules.get(1);
        // await uses indexes 0, 1 and 3; slide events are only printed.
        String[] names = {"TOUR_DISCOVERY", "TOUR_CONNECTED", "TOUR_SLIDE_RECEIVED", "TOUR_STOPPED"};
        for (String name : names) visitor.addListener(name);
        visitor.startTourDiscovery();
        await(names[0]);
        // A one-slot array lets the callback lambda hand the list out, since a lambda cannot
        // assign a local variable.
        List<?>[] tours = new List<?>[1];
        visitor.availableTours(args -> System.out.println(tours[0] = (List<?>) args[1]));
        visitor.stopTourDiscovery();
        // Relies on availableTours having called back before returning, or tours[0] is still null;
        // it also needs at least one discovered tour.
        visitor.connect((ReadableMap) tours[0].get(0));
        await(names[1]);
        visitor.getActiveTour(args -> System.out.println(args[1]));
        // Leaves three seconds for the guide to send slides, which the emitter prints.
        Thread.sleep(3000);
        visitor.disconnect();
        await(names[3]);
        visitor.removeListeners(names.length);
    }

    /**
     * Drops unrelated events until the named one arrives; each poll waits up to 20 s, so the whole
     * wait can run longer while other events keep coming.
     */
    private void await(String name) throws InterruptedException {
        for (String event = ""; !name.equals(event); ) {
            event = events.poll(20, TimeUnit.SECONDS);
            if (event == null) throw new AssertionError("No " + name + " in 20 s");
        }
    }
}
