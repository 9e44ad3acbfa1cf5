/*
 * Tests the modules exactly as RNModulesPackage builds them, on a context whose device event
 * emitter queues each name and data pair. Discovery is driven by sending UDP announcements over
 * loopback to TalleTiaVisitor.PORT; a connection is played by accepting the visitor's TCP socket
 * on that same port and writing one JSON object per line as the guide. Helpers turn the
 * asynchronous side into plain values: next takes the next event and checks its name, answer
 * captures what a callback receives, and fields joins a map's strings with spaces for one-line
 * comparisons.
 */
package com.talverix.modules;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.facebook.react.bridge.*;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.talletia.sdk.visitor.TalleTiaVisitor;
import com.talletia.sdk.visitor.models.Metadata;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

/**
 * The modules as React Native creates them through RNModulesPackage, with a guide played over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RNModulesPackageTest {
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * Initialized after events, which context() already uses; JUnit makes a new instance per test,
     * so every test gets fresh modules and an empty queue.
     */
    private final List<NativeModule> modules = new RNModulesPackage().createNativeModules(context());
    private final RNTalleTiaVisitorWrapper visitor = (RNTalleTiaVisitorWrapper) modules.get(1);

    /**
     * Runs after every test, failed ones too, so discovery started in one test does not stay open
     * into the next.
     */
    @After
    public void stopDiscovery() {
        visitor.stopTourDiscovery();
    }

    @Test
    public void configExportsBuildSettingsAsStrings() {
        RNConfig config = (RNConfig) modules.get(0);
        assertEquals("RNConfig", config.getName());
        // Build settings come back as strings, so the kiosk flag reads "false" rather than a
        // boolean.
        assertEquals("com.example.parkguide", config.getConstants().get("applicationId"));
        assertEquals("false", config.getConstants().get("kioskMode"));
    }

    @Test
    public void discoveryListsEachAnnouncedTourOnce() throws Exception {
        // Ann's two datagrams are identical and come from the same address, so only Ann and Bo
        // should be listed.
        List<?> tours = discover("Ann", "Bo", "Ann");
        assertEquals(2, tours.size());
        // Relies on Bo coming second; the tour name is the one discover builds, so "Bo's walk",
        // and the address is the loopback sender's.
        assertEquals("Bo Bo's walk basic 127.0.0.1", fields(tours.get(1), "guide", "tour", "packages", "ipAddress"));
    }

    @Test
    public void connectionForwardsSlidesWithAssetsUntilGuideClosesOrDisconnect() throws Exception {
        ReadableMap tour = (ReadableMap) discover("Ann").get(0);
        try (ServerSocket guide = new ServerSocket(TalleTiaVisitor.PORT)) {
            // A tour map naming no discovered guide must not make the visitor open a connection,
            // so the accept below times out.
            WritableMap unknown = Arguments.createMap();
            unknown.putString("guide", "Nobody");
            visitor.connect(unknown);
            // The timeout stays on the server socket, so every later accept also fails after 500
            // ms if the visitor is slower to connect.
            guide.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, guide::accept);

            visitor.connect(tour);
            Socket connection = guide.accept();
            PrintWriter out = new PrintWriter(connection.getOutputStream(), true);
            // The guide's first line carries the tour's metadata; TOUR_CONNECTED is expected only
            // after it.
            out.println("{\"title\":\"Falls\"}");
            next("TOUR_CONNECTED");
            // getActiveTour answers with a map whose tour key holds that first line's title.
            assertEquals("Falls", fields(answer(visitor::getActiveTour), "tour"));
            out.println("{\"title\":\"No asset\"}");
            out.println("{\"title\":\"Bridge\",\"description\":\"Old\",\"asset\":{\"source\":\"bridge.jpg\"}}");
            // The slide without an asset must raise no event, so the next TOUR_SLIDE_RECEIVED is
            // the Bridge slide, whose asset field holds the asset's source.
            assertEquals("bridge.jpg Bridge Old", fields(next("TOUR_SLIDE_RECEIVED"), "asset", "title", "description"));
            // Closing from the guide's side ends the stream, which must end the session with
            // TOUR_STOPPED.
            connection.close();
            next("TOUR_STOPPED");

            // Reconnects to the same tour to check that disconnect, rather than the guide, can
            // also end a session.
            visitor.connect(tour);
            new PrintWriter(guide.accept().getOutputStream(), true).println("{\"title\":\"Falls\"}");
            next("TOUR_CONNECTED");
            visitor.disconnect();
            next("TOUR_STOPPED");
        }
    }

    @Test
    public void metadataParsesToEmptyFieldsAndSurvivesParcel() throws Exception {
        Metadata metadata = Metadata.parse(null);
        // Three fields joined by single spaces give exactly two spaces only when every field is
        // empty, so parsing null must yield empty strings, not null.
        assertEquals("  ", String.join(" ", metadata.getTitle(), metadata.getDescription(), metadata.getAsset()));
        metadata = Metadata.parse(new JSONObject("{\"title\":\"Falls\",\"description\":\"Old\",\"asset\":{\"source\":\"a.jpg\"}}"));
        // A null here checks that the parcel round trip keeps null rather than turning it into a
        // value.
        metadata.deleteFileAfterUpload = null;
        Parcel parcel = Parcel.obtain();
        metadata.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        Metadata copy = Metadata.CREATOR.createFromParcel(parcel);
        assertEquals("Falls Old a.jpg", String.join(" ", copy.getTitle(), copy.getDescription(), copy.getAsset()));
        assertNull(copy.deleteFileAfterUpload);
    }

    private ReactApplicationContext context() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(new Object[] {name, data}));
        return context;
    }

    /** Each guide announces a tour to the discovery port; gives what availableTours answers then. */
    private List<?> discover(String... guides) throws Exception {
        // Listening starts before anything is sent, since a UDP datagram that reaches a closed
        // port is simply lost.
        visitor.startTourDiscovery();
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String guide : guides) {
                // The JSON is built by concatenation, so guide names must hold no quotes or
                // backslashes.
                byte[] data = ("{\"guide\":\"" + guide + "\",\"tour\":\"" + guide + "'s walk\",\"packages\":\"basic\"}").getBytes();
                socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), TalleTiaVisitor.PORT));
            }
        }
        // One TOUR_DISCOVERY per distinct guide: Ann, Bo, Ann waits for 2, since the repeat raises
        // none; waiting for 3 would fail after the 5 s poll.
        for (long i = Arrays.stream(guides).distinct().count(); i > 0; i--) {
            next("TOUR_DISCOVERY");
        }
        return (List<?>) answer(visitor::availableTours);
    }

    /**
     * Copies the callback's first two arguments, expecting null first on success and the result
     * second; relies on the method calling back before it returns.
     */
    private static Object answer(Consumer<Callback> method) {
        Object[] answer = new Object[2];
        method.accept(args -> System.arraycopy(args, 0, answer, 0, 2));
        assertNull(answer[0]);
        return answer[1];
    }

    /**
     * Every value must be a string; for guide and tour on Bo's entry this gives "Bo Bo's walk".
     */
    private static String fields(Object map, String... keys) {
        return String.join(" ", Arrays.stream(keys).map(((ReadableMap) map)::getString).toArray(String[]::new));
    }

    /**
     * Waits up to 5 s; on timeout the name is compared with null, so the assertion reports the
     * missing event by name instead of throwing NullPointerException.
     */
    private ReadableMap next(String name) throws InterruptedException {
        Object[] event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(name, event == null ? null : event[0]);
        return (ReadableMap) event[1];
    }
}
