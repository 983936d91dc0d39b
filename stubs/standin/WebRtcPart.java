/*
 * Part of the stand-in game server (see GameServer): the LEB WebRTC signalling the jump-ball room
 * uses (…/webrtc/v1/pullstream and …/webrtc/v1/stopstream). A pull takes the player's SDP offer
 * and answers with an SDP answer for the same media and a server signature for the session; a
 * stop ends the session of that signature. The player's playback metrics are kept as reported.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers {errcode, errmsg, ...}: errcode 0 ok, anything else a refusal told in errmsg.
 */
public class WebRtcPart implements GameServer.Part {

    /** an open pull: its stream and session */
    public static class Session {
        public String streamUrl;
        public String sessionId;
        public String offer;
        public boolean stopped;
    }

    /** server signature -> session, in the order opened */
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** playback metrics the player reported (report_metric, report_metric_bulk), as sent */
    public final List<String> metrics = new ArrayList<>();

    private int nextSig = 1;

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        if (path.endsWith("/webrtc/v1/pullstream")) {
            return pull(GameServer.parseBody(raw));
        }
        if (path.endsWith("/webrtc/v1/stopstream")) {
            return stop(GameServer.parseBody(raw));
        }
        if (path.endsWith("/report_metric") || path.endsWith("/report_metric_bulk")) {
            GameServer.parseBody(raw);
            metrics.add(raw);
            return result(0, "ok");
        }
        return null;
    }

    private JsonObject pull(JsonObject body) {
        String streamUrl = str(body, "streamurl");
        JsonObject localSdp = body.has("localsdp") && body.get("localsdp").isJsonObject() ? body.getAsJsonObject("localsdp") : new JsonObject();
        String offer = str(localSdp, "sdp");
        if (!streamUrl.startsWith("webrtc://")) {
            return result(1, "invalid streamurl");
        }
        if (!str(localSdp, "type").equals("offer") || offer.isEmpty()) {
            return result(2, "invalid localsdp");
        }
        Session session = new Session();
        session.streamUrl = streamUrl;
        session.sessionId = str(body, "sessionid");
        session.offer = offer;
        String sig = "svrsig-" + (nextSig++);
        sessions.put(sig, session);
        JsonObject remoteSdp = new JsonObject();
        remoteSdp.addProperty("type", "answer");
        remoteSdp.addProperty("sdp", answerTo(offer, session.sessionId));
        JsonObject answer = result(0, "ok");
        answer.add("remotesdp", remoteSdp);
        answer.addProperty("svrsig", sig);
        return answer;
    }

    private JsonObject stop(JsonObject body) {
        Session session = sessions.get(str(body, "svrsig"));
        if (session == null || session.stopped || !session.streamUrl.equals(str(body, "streamurl"))) {
            return result(3, "session not found");
        }
        session.stopped = true;
        return result(0, "ok");
    }

    /** The answer for the offer's media lines: the server sends what the player receives. */
    private static String answerTo(String offer, String sessionId) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (sessionId.isEmpty() ? "0" : sessionId)
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sdp.append(line).append("\r\n").append("a=sendonly\r\n");
            }
        }
        return sdp.toString();
    }

    private static JsonObject result(int errcode, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
