// Stands in for the TalleTia visitor SDK.
package com.talletia.sdk.visitor;

import android.content.Context;
import android.util.Log;

import com.talletia.sdk.visitor.models.AvailableTour;
import com.talletia.sdk.visitor.models.Metadata;
import com.talletia.sdk.visitor.models.Tour;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Consumer;

/**
 * Guides announce tours on PORT, one JSON datagram each. A connected guide sends the tour's metadata,
 * then one slide a line, over TCP on the same port.
 */
public class TalleTiaVisitor {
    public static final int PORT = 47100;

    private static final Map<String, AvailableTour> availableTours = new ConcurrentSkipListMap<>();
    private static Consumer<Tour> onTourConnected;
    private static Consumer<Metadata> onTourSlideReceived;
    private static Runnable onTourStopped;
    private static Runnable onTourDiscoveryUpdate;
    private static DatagramSocket discovery;
    private static volatile Socket connection;
    private static volatile Tour activeTour;

    public static void initialize(Context context) {
        availableTours.clear();
    }

    public static void setOnTourConnectedListener(Consumer<Tour> listener) {
        onTourConnected = listener;
    }

    public static void setOnTourSlideReceivedListener(Consumer<Metadata> listener) {
        onTourSlideReceived = listener;
    }

    public static void setOnTourStoppedListener(Runnable listener) {
        onTourStopped = listener;
    }

    public static void setOnTourDiscoveryUpdateListener(Runnable listener) {
        onTourDiscoveryUpdate = listener;
    }

    public static void startTourDiscovery() {
        stopTourDiscovery();
        try {
            discovery = new DatagramSocket(PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DatagramSocket socket = discovery;
        new Thread(() -> {
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            while (!socket.isClosed()) {
                try {
                    socket.receive(packet);
                    JSONObject json = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    AvailableTour tour = new AvailableTour(json.getString("guide"), json.getString("tour"),
                            json.getString("packages"), packet.getAddress().getHostAddress());
                    // A repeat is the same announcement from the same address.
                    if (availableTours.putIfAbsent(tour.getIp() + json, tour) == null) {
                        onTourDiscoveryUpdate.run();
                    }
                } catch (IOException | JSONException e) {
                    Log.d("RNLT", "[discovery]: " + e);
                }
            }
        }).start();
    }

    public static void stopTourDiscovery() {
        if (discovery != null) discovery.close();
    }

    public static Collection<AvailableTour> getAvailableTours() {
        return availableTours.values();
    }

    public static void connect(AvailableTour tour) {
        Socket socket = new Socket();
        connection = socket;
        new Thread(() -> {
            try (socket) {
                socket.connect(new InetSocketAddress(tour.getIp(), PORT));
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line = reader.readLine();
                if (line != null) {
                    activeTour = new Tour(Metadata.parse(new JSONObject(line)));
                    onTourConnected.accept(activeTour);
                }
                while ((line = reader.readLine()) != null) {
                    onTourSlideReceived.accept(Metadata.parse(new JSONObject(line)));
                }
            } catch (IOException | JSONException e) {
                Log.d("RNLT", "[connection]: " + e);
            }
            activeTour = null;
            onTourStopped.run();
        }).start();
    }

    public static void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (IOException e) {
            Log.d("RNLT", "[disconnect]: " + e);
        }
    }

    public static Tour getActiveTour() {
        return activeTour;
    }
}
