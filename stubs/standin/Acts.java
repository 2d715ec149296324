package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's acts: each reads or writes StandIn's tables and computes the reply the app reads.
 */
class Acts {

    static void register(Map<String, StandIn.Act> acts) {
        acts.put("SA_LOGIN", Acts::login);
        acts.put("SA_14", Acts::parentProfile);
        acts.put("SA_69", Acts::logout);
        acts.put("SA_116", Acts::aboutUs);
        acts.put("SA_HOME_LINKS", p -> ok(StandIn.rows("links")));
        acts.put("SA_72_1", Acts::notifications);
        acts.put("tracker", p -> new JSONObject().put("json", StandIn.rows("vehicles")));
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    static JSONObject refused(String field, String message) throws JSONException {
        return new JSONObject().put("success", false).put(field, message);
    }

    static JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = StandIn.find("users", "username", p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return refused("message", "Invalid user name or password");
        }
        JSONObject data = new JSONObject().put("user_type", user.getString("user_type"))
                .put("user_access_id", user.getString("user_access_id"));
        for (String key : new String[]{"emp_id", "emp_no", "student_id", "parent_id"}) {
            if (user.has(key)) {
                data.put(key, user.getString(key));
            }
        }
        JSONObject student = StandIn.find("students", "student_id", user.optString("student_id"));
        if (student != null) {
            data.put("class_id", student.getString("class_id")).put("section_id", student.getString("section_id"));
        }
        return ok(data);
    }

    static JSONObject parentProfile(Map<String, String> p) throws JSONException {
        JSONObject parent = StandIn.find("parents", "parent_id", p.get("id"));
        if (parent == null) {
            return refused("data", "No record found");
        }
        JSONObject data = new JSONObject(parent.toString());
        JSONArray children = new JSONArray();
        JSONArray students = StandIn.rows("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getString("parent_id").equals(parent.getString("parent_id"))) {
                children.put(students.getJSONObject(i));
            }
        }
        return ok(data.put("students", children));
    }

    static JSONObject logout(Map<String, String> p) throws JSONException {
        StandIn.rows("logouts").put(new JSONObject().put("userid", p.get("userid")).put("user_type", p.get("user_type"))
                .put("user_access_id", p.get("user_access_id")).put("device_type", p.get("device_type")));
        return ok("Logged out");
    }

    static JSONObject aboutUs(Map<String, String> p) throws JSONException {
        JSONObject about = StandIn.object("about");
        return about == null ? refused("data", "No record found") : ok(about);
    }

    /** Notifications for everyone, for the user's class and section, or for the user alone, by date. */
    static JSONObject notifications(Map<String, String> p) throws JSONException {
        JSONArray rows = StandIn.rows("notifications");
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String to = row.optString("to", "all");
            if (to.equals("all") || to.equals(p.get("class_id") + "-" + p.get("section_id")) || to.equals(p.get("user_id"))) {
                if (!byDate.containsKey(row.getString("date"))) {
                    byDate.put(row.getString("date"), new JSONArray());
                }
                byDate.get(row.getString("date")).put(new JSONObject().put("TITLE", row.getString("title")).put("sentTo", row.getString("sent_to")));
            }
        }
        return grouped(byDate, "DATE", "No notification found");
    }

    /** Date groups, newest first, as the list screens read them. */
    static JSONObject grouped(TreeMap<String, JSONArray> byDate, String dateKey, String emptyMessage) throws JSONException {
        if (byDate.isEmpty()) {
            return refused("message", emptyMessage);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> group : byDate.descendingMap().entrySet()) {
            data.put(new JSONObject().put(dateKey, group.getKey()).put("content", group.getValue()));
        }
        return ok(data);
    }
}
