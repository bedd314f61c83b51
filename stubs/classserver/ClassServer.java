// Stand-in for the live class server that socket.service.SocketService talks to: a TCP server on
// 127.0.0.1 speaking the app's framing (a 4-byte little-endian length, then that many bytes of
// UTF-8 JSON: {cType, classId, userId, seqNo, retCode, json}). It answers login, heartbeat,
// snapshot, board info and chat pull, keeps each class's users, chat and whiteboard, and relays
// chat, whiteboard, mic and hand-up commands, and any notification (*_Ntf) that a client such as
// the teacher's console sends, to the other clients of the class. It keeps the likes and the
// teacher's mic states that it relays, and tells the class when a member leaves. It is no
// classroom service: no video, no PPT, no recording. Run alone: java classserver.ClassServer [port].
package classserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one accept thread and one thread per connection, and each decoded frame goes to handle.
 * Until a client has logged in and so has a room, handle ignores every frame except a login; after
 * that, it answers or relays frames only within that room. A room is made on the first login to
 * its class id and outlives its clients. The teacher is held apart from the users map, so the
 * teacher never appears in the mic list or the snapshot.
 */
public class ClassServer {

    private static final Gson GSON = new Gson();
    private final ServerSocket server;
    private final Map<String, ClassRoom> classes = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** When each user's client was last heard to beat. */
    private final Map<String, Long> heartbeats = new ConcurrentHashMap<>();

    public ClassServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public void start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    new Thread(client::serve, "class-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "class-server");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** When the user's client last beat, or null. */
    public Long lastHeartbeat(String userId) {
        return heartbeats.get(userId);
    }

    /** Closes the server and every connection: the class is gone until a new one starts. */
    public void stop() throws IOException {
        server.close();
        for (Client client : clients) {
            client.close();
        }
    }

    /** A class's users, by id, with their mic state; its chat; its whiteboard elements by id. */
    private static class ClassRoom {
        final long startedAt = System.currentTimeMillis();
        final Map<String, JsonObject> users = new ConcurrentHashMap<>();
        final List<JsonObject> chat = new CopyOnWriteArrayList<>();
        final Map<Integer, JsonObject> elements = new ConcurrentHashMap<>();
        final Map<String, Integer> elementIds = new ConcurrentHashMap<>();
        int nextElementId = 1;
        String grant = "";
        JsonObject teacher;
        boolean raceAnswered;
    }

    private class Client {
        private final Socket socket;
        private String userId = "";
        private ClassRoom room;

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    int length = (head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24;
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            if (room != null && room.users.remove(userId) != null) {
                broadcast("CID_Mic_List_Update_Ntf", userId, micList(), true);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(String cType, String userId, String seqNo, JsonElement json) {
            JsonObject frame = new JsonObject();
            frame.addProperty("retCode", 0);
            frame.addProperty("cType", cType);
            frame.addProperty("classId", "");
            frame.addProperty("userId", userId);
            frame.addProperty("seqNo", seqNo);
            frame.addProperty("cmdVer", "v1");
            frame.addProperty("devType", "server");
            frame.add("json", json);
            byte[] body = GSON.toJson(frame).getBytes(StandardCharsets.UTF_8);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(new byte[]{(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), (byte) (body.length >> 24)});
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** To every client of the class, this one too unless others only. */
        void broadcast(String cType, String fromUser, JsonElement json, boolean othersOnly) {
            for (Client client : clients) {
                if (client.room == room && (!othersOnly || client != this)) {
                    client.send(cType, fromUser, String.valueOf(System.currentTimeMillis()), json);
                }
            }
        }

        void handle(JsonObject frame) {
            String cType = frame.get("cType").getAsString();
            String seqNo = frame.has("seqNo") ? frame.get("seqNo").getAsString() : "";
            JsonElement raw = frame.get("json");
            JsonObject json = raw != null && raw.isJsonObject() ? raw.getAsJsonObject()
                    : raw != null && raw.isJsonPrimitive() && raw.getAsString().startsWith("{")
                    ? GSON.fromJson(raw.getAsString(), JsonObject.class) : new JsonObject();
            if (cType.equals("CID_Login_Req")) {
                login(frame.get("classId").getAsString(), frame.get("userId").getAsString(), json, seqNo);
                return;
            }
            if (room == null) {
                return;
            }
            switch (cType) {
                case "CID_HB_Req":
                    heartbeats.put(userId, System.currentTimeMillis());
                    send("CID_HB_Rsp", userId, seqNo, new JsonObject());
                    break;
                case "CID_C_Snapshot_Req":
                    send("CID_C_Snapshot_Rsp", userId, seqNo, snapshot());
                    break;
                case "CID_Board_Info_Req": {
                    JsonObject board = new JsonObject();
                    JsonArray trail = new JsonArray();
                    room.elements.values().forEach(trail::add);
                    board.add("trail", trail);
                    send("CID_Board_Info_Rsp", userId, seqNo, board);
                    break;
                }
                case "CID_Chat_Pull_Req": {
                    JsonObject history = new JsonObject();
                    JsonArray list = new JsonArray();
                    room.chat.forEach(list::add);
                    history.add("list", list);
                    send("CID_Chat_Pull_Rsp", userId, seqNo, history);
                    break;
                }
                case "CID_Chat_Msg_Req": {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("msgId", UUID.randomUUID().toString());
                    msg.addProperty("type", json.has("type") ? json.get("type").getAsString() : "text");
                    msg.addProperty("content", json.get("content").getAsString());
                    msg.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
                    msg.addProperty("msgState", 1);
                    msg.add("userInfo", room.users.getOrDefault(userId, teacher() ? room.teacher : new JsonObject()));
                    room.chat.add(msg);
                    broadcast("CID_Chat_Msg_Ntf", userId, msg, false);
                    break;
                }
                case "CID_Draw_Operate_Req":
                    draw(json, seqNo);
                    break;
                case "CID_Mic_List_Operate_Req": {
                    JsonObject user = room.users.get(json.get("targetUser").getAsString());
                    if (user != null) {
                        String operate = json.get("operateType").getAsString();
                        user.getAsJsonObject("mic").addProperty("handUp", "handUp".equals(operate) ? 1 : 0);
                    }
                    broadcast("CID_Mic_List_Update_Ntf", userId, micList(), false);
                    break;
                }
                case "CID_Race_Answer_Req":
                    if (!room.raceAnswered) {
                        room.raceAnswered = true;
                        JsonObject answer = new JsonObject();
                        answer.addProperty("gotBell", room.users.get(userId).get("nickname").getAsString());
                        broadcast("CID_Race_Answer_Ntf", userId, answer, false);
                    }
                    break;
                default:
                    if (cType.endsWith("_Ntf")) {
                        if (cType.equals("CID_Actions_GrantDraw_Ntf")) {
                            room.grant = "on".equals(json.get("operateType").getAsString()) ? json.get("grantUserId").getAsString() : "";
                        } else if (cType.equals("CID_Race_Question_Ntf")) {
                            room.raceAnswered = false;
                        } else if (cType.equals("CID_Like_Incr_Ntf")) {
                            for (JsonElement like : json.getAsJsonArray("list")) {
                                JsonObject change = new JsonObject();
                                change.add("like", like.getAsJsonObject().get("like"));
                                keepMic(like.getAsJsonObject().get("userId"), change);
                            }
                        } else if (cType.equals("CID_Mic_List_Update_Ntf") && teacher()) {
                            for (JsonElement user : json.getAsJsonArray("list")) {
                                if (user.getAsJsonObject().has("mic")) {
                                    keepMic(user.getAsJsonObject().get("userId"), user.getAsJsonObject().getAsJsonObject("mic"));
                                }
                            }
                        }
                        broadcast(cType, userId, json, true);
                    }
                    break;
            }
        }

        /** The teacher logs in with devType "2"; every other login is a student's. */
        void login(String classId, String userId, JsonObject request, String seqNo) {
            this.userId = userId;
            room = classes.computeIfAbsent(classId, id -> new ClassRoom());
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("nickname", "用户" + userId);
            boolean teacher = "2".equals(request.has("devType") ? request.get("devType").getAsString() : "");
            user.addProperty("role", teacher ? "1" : "0");
            JsonObject mic = new JsonObject();
            mic.addProperty("userId", userId);
            mic.addProperty("operateType", "micOn");
            mic.addProperty("cameraStatus", 3);
            user.add("mic", mic);
            if (teacher) {
                room.teacher = user;
            } else {
                room.users.put(userId, user);
            }
            JsonObject agora = new JsonObject();
            agora.addProperty("channelName", "class-" + classId);
            agora.addProperty("channelKey", UUID.randomUUID().toString());
            agora.addProperty("upstreamUid", 666);
            JsonObject config = new JsonObject();
            config.add("agoraConfig", agora);
            JsonObject rsp = new JsonObject();
            // The app id is a fixed word and the channel key is a random UUID. Agora app ids are
            // 32 hexadecimal characters, and Agora checks channel keys, so an Agora SDK given
            // these values would not join a channel.
            rsp.addProperty("agoraAPPId", "standin-agora-app");
            rsp.addProperty("classStatus", 1);
            rsp.addProperty("serverTime", String.valueOf(System.currentTimeMillis()));
            rsp.add("classConfig", config);
            rsp.add("teacherInfo", room.teacher != null ? room.teacher : user);
            send("CID_Login_Rsp", userId, seqNo, rsp);
            broadcast("CID_Mic_List_Update_Ntf", userId, micList(), false);
        }

        boolean teacher() {
            return room.teacher != null && room.teacher.get("userId").getAsString().equals(userId);
        }

        /** Merges the change into the kept mic state of the class's member; anyone else is skipped. */
        void keepMic(JsonElement memberId, JsonObject change) {
            JsonObject user = memberId == null ? null : room.users.get(memberId.getAsString());
            if (user != null) {
                JsonObject mic = user.getAsJsonObject("mic").deepCopy();
                change.entrySet().forEach(entry -> mic.add(entry.getKey(), entry.getValue()));
                user.add("mic", mic);
            }
        }

        JsonObject micList() {
            JsonObject ntf = new JsonObject();
            JsonArray list = new JsonArray();
            room.users.values().forEach(list::add);
            ntf.add("list", list);
            return ntf;
        }

        JsonObject snapshot() {
            JsonObject snapshot = new JsonObject();
            snapshot.addProperty("duration", (System.currentTimeMillis() - room.startedAt) / 1000);
            snapshot.add("CDTime", new JsonObject());
            snapshot.add("micList", micList().get("list"));
            snapshot.addProperty("grant", room.grant);
            JsonObject podium = new JsonObject();
            podium.addProperty("podiumType", "desk");
            snapshot.add("podium", podium);
            return snapshot;
        }

        /**
         * A stroke's first part makes an element with the server's id, answered to the sender by
         * seqNo; its later parts add their points to it ("mod"); "del" removes it. The others of the
         * class hear each change.
         */
        void draw(JsonObject request, String seqNo) {
            String operate = request.get("operateType").getAsString();
            int localId = request.get("elementId").getAsInt();
            if ("del".equals(operate)) {
                room.elements.remove(localId);
                broadcast("CID_Draw_Operate_Ntf", userId, request, true);
                return;
            }
            JsonObject element = request.getAsJsonObject("element");
            element.addProperty("userId", userId);
            String key = userId + "/" + localId;
            Integer id = room.elementIds.get(key);
            int flag = request.has("operateFlag") ? request.get("operateFlag").getAsInt() : 0;
            if (id == null || flag == 1 || flag == 0) {
                synchronized (room) {
                    id = room.nextElementId++;
                }
                room.elementIds.put(key, id);
                operate = "add";
            } else {
                JsonObject old = room.elements.get(id).getAsJsonObject("element");
                element.addProperty("points", old.get("points").getAsString() + "|" + element.get("points").getAsString());
                operate = "mod";
            }
            JsonObject ntf = new JsonObject();
            ntf.addProperty("operateType", operate);
            ntf.addProperty("elementId", id);
            ntf.add("element", element);
            ntf.addProperty("podium", "desk");
            room.elements.put(id, ntf);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("elementId", id);
            send("CID_Draw_Operate_Rsp", userId, seqNo, rsp);
            broadcast("CID_Draw_Operate_Ntf", userId, ntf, true);
        }
    }

    public static void main(String[] args) throws IOException {
        ClassServer server = new ClassServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        server.start();
        System.out.println("class server on 127.0.0.1:" + server.port());
    }
}
