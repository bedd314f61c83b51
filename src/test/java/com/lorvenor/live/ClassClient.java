package com.lorvenor.live;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another client of the class server, such as the teacher's console: sends commands in the app's
 * framing and keeps what it receives.
 */
public class ClassClient implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final Socket socket;
    private final String classId;
    private final String userId;
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    public ClassClient(int port, String classId, String userId, String devType) throws IOException {
        socket = new Socket("127.0.0.1", port);
        this.classId = classId;
        this.userId = userId;
        Thread reader = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    byte[] body = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24];
                    in.readFully(body);
                    received.add(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        JsonObject login = new JsonObject();
        login.addProperty("devType", devType);
        send("CID_Login_Req", login);
    }

    public synchronized void send(String cType, JsonElement json) throws IOException {
        JsonObject frame = new JsonObject();
        frame.addProperty("cType", cType);
        frame.addProperty("classId", classId);
        frame.addProperty("userId", userId);
        frame.addProperty("seqNo", String.valueOf(System.nanoTime()));
        frame.add("json", json);
        byte[] body = GSON.toJson(frame).getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(new byte[]{(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), (byte) (body.length >> 24)});
        out.write(body);
        out.flush();
    }

    /** The payload of the last command of that type received, or null. */
    public JsonObject last(String cType) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).get("cType").getAsString().equals(cType)) {
                return received.get(i).getAsJsonObject("json");
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
