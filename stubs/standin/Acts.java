package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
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
        acts.put("SA_72_1", p -> list("notifications", p, "DATE", "No notification found",
                r -> new JSONObject().put("TITLE", r.getString("title")).put("sentTo", r.getString("sent_to"))));
        acts.put("SA_73__1", p -> list("circulars", p, "CIRCULAR_DATE", "No circular found",
                r -> new JSONObject().put("CIRCULAR_TITLE", r.getString("title")).put("CIRCULAR_DESCRIPTION", r.getString("description"))
                        .put("CIRCULAR_UPLOAD", r.optString("image", r.optString("pdf"))).put("ID", r.getString("id"))));
        acts.put("SA_1109", p -> list("important_info", p, "LINK_DATE", "No information found", Acts::link));
        acts.put("SA_1309", p -> list("schedule", p, "LINK_DATE", "No schedule found", Acts::link));
        acts.put("SA_1009", p -> list("rhymes", p, "LINK_DATE", "No rhyme found",
                r -> new JSONObject().put("RHYMES_DESCRIPTION", r.getString("description")).put("ID", r.getString("id"))));
        acts.put("SA_1209", p -> list("listening", p, "LINK_DATE", "No listening module found", Acts::described));
        acts.put("SA_112", p -> list("syllabus", p, "LINK_DATE", "No syllabus found", Acts::described));
        acts.put("SA_1110", p -> detail("important_info", p.get("id"), Acts::linkDetail));
        acts.put("SA_1310", p -> detail("schedule", p.get("id"), Acts::linkDetail));
        acts.put("SA_1210", p -> detail("listening", p.get("id"), r -> new JSONObject().put("pdf", r.optString("pdf"))
                .put("image", r.optString("image")).put("video_file", r.optString("video")).put("audio_file", r.optString("audio"))
                .put("description", r.getString("description"))));
        acts.put("SA_1010", p -> detail("rhymes", p.get("id"), r -> new JSONObject().put("mediafile", r.optString("pdf"))
                .put("image", r.optString("image")).put("audio_file", r.optString("audio")).put("video_file", r.optString("video"))
                .put("description", r.getString("description"))));
        acts.put("SA_113", p -> detail("syllabus", p.get("ID"), r -> new JSONObject().put("pdf", r.optString("pdf"))
                .put("image", r.optString("image")).put("description", r.getString("description"))));
        acts.put("SA_ADD_NOTICE", Acts::addNotice);
        acts.put("SA_ADD_CIRCULAR", p -> addNotice(with(p, "list", "NewCircular")));
        acts.put("SA_EDIT_CIRCULAR", Acts::editCircular);
        acts.put("SA_DELETE_CIRCULAR", Acts::deleteCircular);
        acts.put("SA_16_1", Acts::studentHomework);
        acts.put("SA_07_1", Acts::teacherHomework);
        acts.put("SA_15", p -> detail("homework", "homework_id", p.get("id"), r -> new JSONObject().put("pdf", r.optString("pdf_path"))
                .put("file_path", r.optString("file_path")).put("video", r.optString("video_path")).put("title", r.getString("title"))
                .put("subject_name", r.getString("subject_name")).put("homework_desc", r.getString("homework_desc"))));
        acts.put("SA_CLASS_STUDENTS", Acts::classStudents);
        acts.put("SA_ADD_HOMEWORK", Acts::addHomework);
        acts.put("SA_59", Acts::studentBus);
        acts.put("SA_51", p -> listed(busStops(p.get("busid"), true), "message", "No stop found"));
        acts.put("SA_78", p -> listed(StandIn.rows("book_categories"), "message", "No category found"));
        acts.put("SA_BOOKS_BY_CATEGORY", Acts::booksByCategory);
        acts.put("SA_LIBRARY_BORROWERS", Acts::borrowers);
        acts.put("SA_103", Acts::booksOut);
        acts.put("SA_93", Acts::issueBook);
        acts.put("SA_107", Acts::returnBook);
        acts.put("SA_109", Acts::studentProfile);
        acts.put("SA_124", Acts::staffProfile);
        acts.put("SA_ADD_MEDICAL_RECORD", Acts::addMedicalRecord);
        acts.put("SA_142", Acts::visitors);
        acts.put("SA_ADD_VISITOR", Acts::addVisitor);
        acts.put("SA_CAMIP", Acts::cameras);
        acts.put("SA_154", p -> {
            JSONObject fees = StandIn.find("fee_pages", "student_id", p.get("student_id"));
            return fees == null ? refused("message", "No fee details") : ok(new JSONObject().put("detail", fees.getString("detail")));
        });
        acts.put("SA_FEE_PERIODS", Acts::feePeriods);
        acts.put("SA_BioMaxAttendanceDayWiseByMonthYear", Acts::attendanceDays);
        acts.put("SA_77_2", Acts::studentAttendanceDays);
        acts.put("SA_BioMaxAttendanceByMonthYear", Acts::attendanceTotals);
        acts.put("SA_BioMaxAttendanceByYear", Acts::attendanceTotals);
        acts.put("SA_77_1_1", Acts::studentAttendanceTotals);
        acts.put("SA_EMPLOYEES", p -> listed(StandIn.rows("employees"), "message", "No employee found"));
        acts.put("SA_LEAVES", Acts::leaves);
        // A remark names the student it is about, or the class for a class-wide one.
        acts.put("SA_REMARKS", p -> list("remarks", p, "date", "No remark found", r -> new JSONObject(r.toString()).put("name",
                r.optString("name", r.optString("student_name").isEmpty() ? "Class " + r.optString("class_section") : r.getString("student_name")))));
        acts.put("SA_PTM", p -> list("ptm", p, "date", "No meeting found", r -> r));
        acts.put("SA_FEEDBACK", p -> list("feedback", p, "date", "No feedback found", r -> r));
        acts.put("SA_EXAMS", p -> list("exams", p, "date", "No exam found", r -> r));
        acts.put("SA_EXAM_ENTRIES", Acts::examEntries);
        acts.put("SA_ALBUMS", p -> pictures("albums", "album_id", "cover", null, null, "No album found"));
        acts.put("SA_ALBUM_IMAGES", p -> pictures("images", "image_id", "url", "album_id", p.get("album_id"), "No image in this album"));
        acts.put("SA_EVENTS", p -> events("event", p));
        acts.put("SA_CONSENT_FORMS", p -> events("consent", p));
        acts.put("SA_EVENT_ANSWER", Acts::answerEvent);
        acts.put("SA_EVENT_ANSWERS", Acts::eventAnswers);
        acts.put("SA_HOLIDAYS", p -> {
            JSONArray holidays = new JSONArray();
            JSONArray rows = StandIn.rows("holidays");
            DateTimeFormatter day = DateTimeFormatter.ofPattern("EEEE, d MMMM", java.util.Locale.US);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject h = rows.getJSONObject(i);
                LocalDate from = LocalDate.parse(h.getString("from"));
                LocalDate to = LocalDate.parse(h.optString("to", h.getString("from")));
                holidays.put(new JSONObject().put("holiday", h.getString("name")).put("date_year", String.valueOf(from.getYear()))
                        .put("date_day", from.format(day)).put("date_to", from.equals(to) ? "1 day" : (java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1) + " days, to " + to.format(day)));
            }
            return listed(holidays, "message", "No holiday found");
        });
        acts.put("tracker", p -> new JSONObject().put("json", StandIn.rows("vehicles")));
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    /** The rows as data, or the refusal with its message under the field the app reads when there are none. */
    static JSONObject listed(JSONArray rows, String field, String message) throws JSONException {
        return rows.length() == 0 ? refused(field, message) : ok(rows);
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

    static JSONObject link(JSONObject r) throws JSONException {
        return new JSONObject().put("LINK_TITLE", r.getString("title")).put("LINK_DESCRIPTION", r.getString("description")).put("ID", r.getString("id"));
    }

    static JSONObject described(JSONObject r) throws JSONException {
        return new JSONObject().put("description", r.getString("description")).put("ID", r.getString("id"));
    }

    static JSONObject linkDetail(JSONObject r) throws JSONException {
        return new JSONObject().put("pdf", r.optString("pdf")).put("LINK_UPLOAD", r.optString("image")).put("video", r.optString("video"))
                .put("LINK_TITLE", r.getString("title")).put("LINK_DESCRIPTION", r.getString("description"));
    }

    interface Shape {
        JSONObject of(JSONObject row) throws JSONException;
    }

    /**
     * Whether a row is meant for the caller: rows for everyone ("to" missing or "all"), for the
     * caller's class and section ("5-A"), or for the caller alone; staff see every row, and so does
     * a caller who sends no user type and whose user_id names no student. A student's class comes
     * from the students table when the request does not name it.
     */
    static boolean visible(JSONObject row, Map<String, String> p) throws JSONException {
        String user = p.containsKey("user_id") ? p.get("user_id") : "";
        String classSection = p.get("class_id") + "-" + p.get("section_id");
        JSONObject student = StandIn.find("students", "student_id", user);
        if (!p.containsKey("class_id") && student != null) {
            classSection = student.getString("class_id") + "-" + student.getString("section_id");
        }
        if (p.containsKey("user_type") ? !p.get("user_type").equals("2") && !p.get("user_type").equals("3") : student == null) {
            return true;
        }
        String to = row.optString("to", "all");
        return to.equals("all") || to.equals(classSection) || to.equals(user);
    }

    static JSONObject list(String table, Map<String, String> p, String dateKey, String emptyMessage, Shape shape) throws JSONException {
        JSONArray rows = StandIn.rows(table);
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (visible(row, p)) {
                add(byDate, row.getString("date"), shape.of(row));
            }
        }
        return grouped(byDate, dateKey, emptyMessage);
    }

    static JSONObject detail(String table, String id, Shape shape) throws JSONException {
        return detail(table, "id", id, shape);
    }

    static JSONObject detail(String table, String key, String id, Shape shape) throws JSONException {
        JSONObject row = StandIn.find(table, key, id);
        return row == null ? refused("message", "No record found") : ok(shape.of(row));
    }

    static Map<String, String> with(Map<String, String> p, String key, String value) {
        p.put(key, value);
        return p;
    }

    /** The table each list screen reads, by the screen's name. */
    static String noticeTable(String list) {
        switch (list) {
            case "NewNotification": return "notifications";
            case "NewCircular": return "circulars";
            case "ImportantInformation": return "important_info";
            case "Rhymes": return "rhymes";
            case "Listeningmodule": return "listening";
            case "MySyllabusNew": return "syllabus";
            case "ScheduleCalender": return "schedule";
            default: return null;
        }
    }

    static String nextId(String table) throws JSONException {
        return nextId(table, "id", "");
    }

    /** The prefix and one more than the highest number among the table's ids under the key. */
    static String nextId(String table, String key, String prefix) throws JSONException {
        JSONArray rows = StandIn.rows(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            String digits = rows.getJSONObject(i).optString(key).replaceAll("\\D", "");
            max = Math.max(max, digits.isEmpty() ? 0 : Integer.parseInt(digits));
        }
        return prefix + (max + 1);
    }

    /** Adds an item dated today to the list named by "list"; the attachment is filed by its kind. */
    static JSONObject addNotice(Map<String, String> p) throws JSONException {
        String table = noticeTable(p.containsKey("list") ? p.get("list") : "");
        if (table == null) {
            return refused("message", "Unknown list");
        }
        if (p.get("title").isEmpty() && p.get("description").isEmpty()) {
            return refused("message", "Title is required");
        }
        boolean forClass = p.containsKey("class_id") && !p.get("class_id").isEmpty();
        JSONObject row = new JSONObject().put("id", nextId(table)).put("date", LocalDate.now().toString())
                .put("title", p.get("title").isEmpty() ? p.get("description") : p.get("title")).put("description", p.get("description"))
                .put("to", forClass ? p.get("class_id") + "-" + p.get("section_id") : "all")
                .put("sent_to", forClass ? "Class " + p.get("class_id") + " " + p.get("section_id") : "All")
                .put("by", p.get("user_id"));
        String attachment = p.containsKey("attachment") ? p.get("attachment") : "";
        if (!attachment.isEmpty()) {
            String lower = attachment.toLowerCase();
            row.put(lower.endsWith(".pdf") ? "pdf" : lower.endsWith(".mp4") ? "video" : lower.endsWith(".mp3") ? "audio" : "image", attachment);
        }
        StandIn.rows(table).put(row);
        return new JSONObject().put("success", true).put("message", "Saved");
    }

    static JSONObject editCircular(Map<String, String> p) throws JSONException {
        JSONObject row = StandIn.find("circulars", "id", p.get("id"));
        if (row == null) {
            return refused("message", "No record found");
        }
        row.put("title", p.get("title")).put("description", p.get("description"));
        return new JSONObject().put("success", true).put("message", "Saved");
    }

    static JSONObject deleteCircular(Map<String, String> p) throws JSONException {
        JSONArray rows = StandIn.rows("circulars");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(p.get("id"))) {
                rows.remove(i);
                return new JSONObject().put("success", true).put("message", "Deleted");
            }
        }
        return refused("message", "No record found");
    }

    static JSONObject homeworkRow(JSONObject r) throws JSONException {
        return new JSONObject().put("homework_id", r.getString("homework_id")).put("title", r.getString("title"))
                .put("homework_desc", r.getString("homework_desc")).put("subject_name", r.getString("subject_name"))
                .put("file_path", r.optString("file_path")).put("pdf_path", r.optString("pdf_path")).put("video_path", r.optString("video_path"))
                .put("class_name", r.getString("class_id")).put("section_name", r.getString("section_id"));
    }

    /** A student's homework: the class's, less what was set for other students; on one day when "date" (y-M-d) is given. */
    static JSONObject studentHomework(Map<String, String> p) throws JSONException {
        JSONObject student = StandIn.find("students", "student_id", p.get("id"));
        String day = p.get("date").isEmpty() ? null : LocalDate.parse(p.get("date"), DateTimeFormatter.ofPattern("y-M-d")).toString();
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        JSONArray rows = StandIn.rows("homework");
        for (int i = 0; student != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String only = r.optString("students");
            if (r.getString("class_id").equals(student.getString("class_id")) && r.getString("section_id").equals(student.getString("section_id"))
                    && (only.isEmpty() || Arrays.asList(only.split(",")).contains(p.get("id"))) && (day == null || day.equals(r.getString("date")))) {
                add(byDate, r.getString("date"), homeworkRow(r));
            }
        }
        return grouped(byDate, "date", "No homework found");
    }

    static JSONObject teacherHomework(Map<String, String> p) throws JSONException {
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        JSONArray rows = StandIn.rows("homework");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("teacher_id").equals(p.get("teacherid"))) {
                add(byDate, rows.getJSONObject(i).getString("date"), homeworkRow(rows.getJSONObject(i)));
            }
        }
        return grouped(byDate, "date", "No homework found");
    }

    static void add(TreeMap<String, JSONArray> byDate, String date, JSONObject row) {
        if (!byDate.containsKey(date)) {
            byDate.put(date, new JSONArray());
        }
        byDate.get(date).put(row);
    }

    static JSONObject classStudents(Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray students = StandIn.rows("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            if (s.optString("class_id").equals(p.get("class_id")) && s.optString("section_id").equals(p.get("section_id"))) {
                found.put(new JSONObject().put("student_id", s.getString("student_id"))
                        .put("name", (s.optString("first_name") + " " + s.optString("last_name")).trim()));
            }
        }
        return listed(found, "message", "No student in this class");
    }

    static JSONObject addHomework(Map<String, String> p) throws JSONException {
        if (p.get("class_id").isEmpty() || p.get("title").isEmpty()) {
            return refused("message", "Class and title are required");
        }
        StandIn.rows("homework").put(new JSONObject().put("homework_id", nextId("homework", "homework_id", "H"))
                .put("date", LocalDate.now().toString()).put("teacher_id", p.get("user_id")).put("class_id", p.get("class_id"))
                .put("section_id", p.get("section_id")).put("subject_name", p.get("subject")).put("title", p.get("title"))
                .put("homework_desc", p.get("description")).put("file_path", p.get("attachment")).put("pdf_path", p.get("pdf"))
                .put("video_path", p.get("video")).put("students", p.get("students")));
        return new JSONObject().put("success", true).put("message", "Homework saved");
    }

    /** A bus's stops in route order; "route" names each stop for the route screen. */
    static JSONArray busStops(String bus, boolean forRoute) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray stops = StandIn.rows("stops");
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            if (stop.getString("bus_number").equals(bus)) {
                JSONObject row = new JSONObject(stop.toString());
                if (forRoute) {
                    row.put("route", stop.getString("stopname"));
                }
                found.put(row);
            }
        }
        return found;
    }

    /** The student's bus, stop and the bus's stops. */
    static JSONObject studentBus(Map<String, String> p) throws JSONException {
        JSONObject student = StandIn.find("students", "student_id", p.get("studentid"));
        if (student == null || student.optString("bus_number").isEmpty()) {
            return refused("data", "No bus assigned");
        }
        JSONObject stop = StandIn.find("stops", "stop_id", student.getString("stop_id"));
        return ok(busStops(student.getString("bus_number"), false))
                .put("std_name", student.optString("first_name") + " " + student.optString("last_name"))
                .put("stop_name", stop == null ? "" : stop.getString("stopname"));
    }

    /** The issue of a book not yet returned, or null. */
    static JSONObject openIssue(String bookId) throws JSONException {
        JSONArray issues = StandIn.rows("issues");
        for (int i = 0; i < issues.length(); i++) {
            JSONObject issue = issues.getJSONObject(i);
            if (issue.getString("book_id").equals(bookId) && !issue.optBoolean("returned")) {
                return issue;
            }
        }
        return null;
    }

    static JSONObject booksByCategory(Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray books = StandIn.rows("books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            if (book.getString("book_cat_id").equals(p.get("book_cat_id"))) {
                found.put(new JSONObject(book.toString()).put("available", openIssue(book.getString("book_id")) == null ? "1" : "0"));
            }
        }
        return listed(found, "message", "No book in this category");
    }

    /** Students (type 2) with their class and section, or employees. */
    static JSONObject borrowers(Map<String, String> p) throws JSONException {
        boolean students = "2".equals(p.get("userType"));
        JSONArray rows = StandIn.rows(students ? "students" : "employees");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            found.put(students ? new JSONObject().put("id", r.getString("student_id")).put("name", r.optString("first_name") + " " + r.optString("last_name"))
                    .put("class_name", r.optString("class_id")).put("section_name", r.optString("section_id"))
                    .put("class_id", r.optString("class_id")).put("section_id", r.optString("section_id"))
                    : new JSONObject().put("id", r.getString("emp_id")).put("name", r.getString("name")));
        }
        return listed(found, "message", "No one to lend to");
    }

    /** Fine for a book kept past its due date: 1.00 a day. */
    static String fine(String due) {
        long late = Math.max(0, LocalDate.parse(due).until(LocalDate.now(), java.time.temporal.ChronoUnit.DAYS));
        return String.format(java.util.Locale.US, "%.2f", (double) late);
    }

    /** The books out to a borrower: a student (type 2), or staff of any type, whose books are lent as employees ("1"). */
    static JSONObject booksOut(Map<String, String> p) throws JSONException {
        String category = "2".equals(p.get("user_type")) ? "2" : "1";
        JSONArray found = new JSONArray();
        JSONArray issues = StandIn.rows("issues");
        for (int i = 0; i < issues.length(); i++) {
            JSONObject issue = issues.getJSONObject(i);
            if (issue.getString("user_id").equals(p.get("user_id")) && issue.getString("user_type").equals(category) && !issue.optBoolean("returned")) {
                JSONObject book = StandIn.find("books", "book_id", issue.getString("book_id"));
                found.put(new JSONObject().put("issue_id", issue.getString("issue_id")).put("book_title", book.getString("title"))
                        .put("issue_date", issue.getString("issue_date")).put("expiry_date", issue.getString("expiry_date"))
                        .put("fine", fine(issue.getString("expiry_date"))));
            }
        }
        return listed(found, "data", "No book issued");
    }

    /** Lends a book for 14 days, unless it is unknown or already out. */
    static JSONObject issueBook(Map<String, String> p) throws JSONException {
        if (StandIn.find("books", "book_id", p.get("bookID")) == null) {
            return refused("message", "No book with code " + p.get("bookID"));
        }
        if (openIssue(p.get("bookID")) != null) {
            return refused("message", "This book is already issued");
        }
        if (p.get("userID").isEmpty() || p.get("userType").isEmpty()) {
            return refused("message", "Choose the borrower first");
        }
        StandIn.rows("issues").put(new JSONObject().put("issue_id", nextId("issues", "issue_id", "I")).put("book_id", p.get("bookID"))
                .put("user_id", p.get("userID")).put("user_type", p.get("userType")).put("class_id", p.get("classID"))
                .put("section_id", p.get("sectionID")).put("issue_date", LocalDate.now().toString())
                .put("expiry_date", LocalDate.now().plusDays(14).toString()));
        return new JSONObject().put("success", true).put("message", "Book issued");
    }

    static JSONObject returnBook(Map<String, String> p) throws JSONException {
        JSONObject issue = StandIn.find("issues", "issue_id", p.get("issue_id"));
        if (issue == null || issue.optBoolean("returned")) {
            return refused("message", "No such issue");
        }
        issue.put("returned", true).put("return_date", LocalDate.now().toString()).put("fine", p.get("fine"));
        return new JSONObject().put("success", true).put("message", "Book returned");
    }

    /** An owner's rows of a table, each reduced to the given fields. */
    static JSONArray owned(String table, String owner, String... fields) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("owner").equals(owner)) {
                JSONObject row = new JSONObject();
                for (String field : fields) {
                    row.put(field, r.getString(field));
                }
                found.put(row);
            }
        }
        return found;
    }

    static final String[] RECORD = {"attended_by", "date", "illness", "medication"};

    static JSONObject studentProfile(Map<String, String> p) throws JSONException {
        JSONObject s = StandIn.find("students", "student_id", p.get("admission_no"));
        if (s == null) {
            return refused("message", "No profile found");
        }
        JSONObject data = new JSONObject(s.toString()).put("admission_no", s.optString("admission_no", s.getString("student_id")))
                .put("name", s.optString("first_name") + " " + s.optString("last_name"))
                .put("class_name", s.getString("class_id")).put("section_name", s.getString("section_id"));
        JSONArray results = new JSONArray();
        JSONArray documents = StandIn.rows("documents");
        for (int i = 0; i < documents.length(); i++) {
            JSONObject d = documents.getJSONObject(i);
            if (d.getString("owner").equals(s.getString("student_id")) && d.getString("kind").equals("result")) {
                results.put(new JSONObject().put("title", d.getString("title")).put("link", d.getString("file")));
            }
        }
        JSONObject reply = ok(data).put("exam_result_pdf", results).put("medical_records", owned("medical_records", s.getString("student_id"), RECORD));
        JSONArray health = owned("documents", s.getString("student_id"), "title", "file", "kind");
        for (int i = health.length() - 1; i >= 0; i--) {
            if (!health.getJSONObject(i).remove("kind").equals("health")) {
                health.remove(i);
            }
        }
        return health.length() == 0 ? reply : reply.put("pdf", health);
    }

    static JSONObject staffProfile(Map<String, String> p) throws JSONException {
        JSONObject e = StandIn.find("employees", "emp_no", p.get("user_id"));
        if (e == null) {
            return refused("message", "No profile found");
        }
        return ok(new JSONObject(e.toString()).put("employee_no", e.getString("emp_no")))
                .put("medical_records", owned("medical_records", e.getString("emp_no"), RECORD));
    }

    static JSONObject addMedicalRecord(Map<String, String> p) throws JSONException {
        if (p.get("date").isEmpty() || p.get("illness").isEmpty()) {
            return refused("message", "Date and illness are required");
        }
        JSONObject record = new JSONObject().put("owner", p.get("user_id"));
        for (String field : RECORD) {
            record.put(field, p.get(field));
        }
        StandIn.rows("medical_records").put(record);
        return new JSONObject().put("success", true).put("message", "Record added");
    }

    static final String[] VISITOR = {"name", "gender", "mobile", "phone", "email", "address1", "city", "state", "country",
            "pin_code", "visit_purpose", "visit_person_name", "visit_date", "visit_time", "image"};

    /** The visitors a user recorded, grouped by visit date (dd-MM-yyyy). */
    static JSONObject visitors(Map<String, String> p) throws JSONException {
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        JSONArray rows = StandIn.rows("visitors");
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("user_id").equals(p.get("user_id"))) {
                JSONObject row = new JSONObject();
                for (String field : VISITOR) {
                    row.put(field, r.optString(field));
                }
                add(byDate, LocalDate.parse(r.getString("visit_date"), day).toString(), row.put("date", r.optString("recorded")));
            }
        }
        JSONObject reply = grouped(byDate, "date", "No visitor found");
        JSONArray groups = reply.optJSONArray("data");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            groups.getJSONObject(i).put("date", LocalDate.parse(groups.getJSONObject(i).getString("date")).format(day));
        }
        return reply;
    }

    static JSONObject addVisitor(Map<String, String> p) throws JSONException {
        if (p.get("name").isEmpty()) {
            return refused("message", "The visitor's name is required");
        }
        try {
            LocalDate.parse(p.get("visit_date"), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (java.time.format.DateTimeParseException e) {
            return refused("message", "Visit date must be dd-mm-yyyy");
        }
        JSONObject row = new JSONObject().put("user_id", p.get("user_id")).put("recorded", LocalDate.now().toString());
        for (String field : VISITOR) {
            row.put(field, p.get(field));
        }
        StandIn.rows("visitors").put(row);
        return new JSONObject().put("success", true).put("message", "Visitor saved");
    }

    /** Cameras of the class, and those for everyone. */
    static JSONObject cameras(Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("cameras");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.optString("class_id", "all").equals("all") || r.getString("class_id").equals(p.get("class_id"))) {
                found.put(new JSONObject().put("LocationName", r.getString("name")).put("CameraIP", r.getString("address")));
            }
        }
        return listed(found, "data", "No camera for this class");
    }

    /** A student's fee periods, each with its lines, the amount paid and whether all is paid. */
    static JSONObject feePeriods(Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("fees");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("student_id").equals(p.get("student_id"))) {
                JSONArray lines = r.getJSONArray("fees");
                double due = 0;
                for (int j = 0; j < lines.length(); j++) {
                    due += Double.parseDouble(lines.getJSONObject(j).getString("value"));
                }
                double paid = Double.parseDouble(r.getString("paid"));
                found.put(new JSONObject().put("month_year", r.getString("month_year")).put("fees", lines)
                        .put("paid_amount", String.format(java.util.Locale.US, "%.2f", paid)).put("status", paid >= due ? "Paid" : "Due"));
            }
        }
        return listed(found, "message", "No fee details");
    }

    /** Day status codes: the student screens' name, the totals' key and the totals' colour. */
    static final String[][] CODES = {
            {"P", "Present", "TotalPresent", "#4CAF50"}, {"A", "Absent", "TotalAbsent", "#F44336"},
            {"WO", "Weekly Off", "TotalWeeklyOff", "#9E9E9E"}, {"L(CL)", "Casual Leave", "TotalCL", "#2196F3"},
            {"CO", "Compensatory Off", "TotalLeave", "#9C27B0"}, {"½PLD", "Half Day", "TotalHalfDay", "#FFEB3B"},
            {"HO", "Holiday", "TotalOnHoliday", "#00BCD4"}, {"L", "Leave", "TotalLeave", "#3F51B5"},
            {"LWP", "LWP", "TotalLeave", "#E91E63"}, {"ML", "Maternity Leave", "TotalML", "#F8BBD0"},
            {"L(PL)", "Priviledege", "TotalPL", "#673AB7"}, {"L(SL)", "Sick Leave", "TotalSL", "#FF5722"},
            {"SV", "Summer Vacation", "TotalLeave", "#FFC107"},
            {"HOP", "HOP", "TotalPresentOnHoliday", "#607D8B"}, {"WOP", "WOP", "TotalPresentOnWeeklyOff", "#607D8B"},
            {"½PLD(WO)", "½PLD(WO)", "TotalHalfDayOnWeeklyOff", "#607D8B"}, {"½PLD(HO)", "½PLD(HO)", "TotalHalfDayOnHoliday", "#607D8B"},
            {"WOA", "WOA", "TotalAbsentOnWeeklyOff", "#607D8B"}, {"ALD", "ALD", "TotalSinglePunch", "#607D8B"},
            {"ALD(WO)", "ALD(WO)", "TotalSinglePunchOnWeeklyOff", "#607D8B"}, {"ALD(HO)", "ALD(HO)", "TotalSinglePunchOnHoliday", "#607D8B"},
            {"WO(ML)", "WO(ML)", "TotalMLOnWeeklyOff", "#607D8B"}, {"L(ML)", "L(ML)", "TotalML", "#607D8B"}};

    /** The row of a code; the calendar also knows "1/2" for "½" and "WO (ML)" for "WO(ML)". */
    static String[] code(String code) {
        for (String[] c : CODES) {
            if (c[0].equals(code.replace("1/2", "½").replace(" ", ""))) {
                return c;
            }
        }
        return new String[]{code, code, "TotalLeave", "#607D8B"};
    }

    /** A user's attendance rows in a month ("" for the whole year) of a year. */
    static JSONArray attendance(Map<String, String> p) throws JSONException {
        String prefix = p.get("year") + (p.get("month").isEmpty() ? "-" : "-" + p.get("month") + "-");
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("attendance");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("user").equals(p.get("userid")) && r.getString("date").startsWith(prefix)) {
                found.put(r);
            }
        }
        return found;
    }

    static JSONObject attendanceDays(Map<String, String> p) throws JSONException {
        JSONArray days = new JSONArray();
        JSONArray rows = attendance(p);
        for (int i = 0; i < rows.length(); i++) {
            days.put(new JSONObject().put("DetailedStatusCode", rows.getJSONObject(i).getString("code"))
                    .put("AttendanceDate", rows.getJSONObject(i).getString("date")));
        }
        return listed(days, "message", "No attendance for this month");
    }

    /** The month's days (two digits) listed under each status name. */
    static JSONObject studentAttendanceDays(Map<String, String> p) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray rows = attendance(p);
        for (int i = 0; i < rows.length(); i++) {
            String name = code(rows.getJSONObject(i).getString("code"))[1];
            if (!reply.has(name)) {
                reply.put(name, new JSONArray());
            }
            reply.getJSONArray(name).put(rows.getJSONObject(i).getString("date").substring(8));
        }
        return reply.put("Status", rows.length() > 0);
    }

    /** Counts of days per key (index 2) or per status name (index 1), in first-seen order. */
    static java.util.LinkedHashMap<String, Integer> count(Map<String, String> p, int by) throws JSONException {
        java.util.LinkedHashMap<String, Integer> totals = new java.util.LinkedHashMap<>();
        JSONArray rows = attendance(p);
        for (int i = 0; i < rows.length(); i++) {
            String key = code(rows.getJSONObject(i).getString("code"))[by];
            totals.put(key, totals.getOrDefault(key, 0) + 1);
        }
        return totals;
    }

    static JSONObject attendanceTotals(Map<String, String> p) throws JSONException {
        java.util.LinkedHashMap<String, Integer> totals = count(p, 2);
        if (totals.isEmpty()) {
            return refused("message", "No attendance for this period");
        }
        JSONObject row = new JSONObject();
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            row.put(total.getKey(), String.valueOf(total.getValue()));
        }
        return ok(new JSONArray().put(row));
    }

    static JSONObject studentAttendanceTotals(Map<String, String> p) throws JSONException {
        java.util.LinkedHashMap<String, Integer> totals = count(p, 1);
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            String colour = "";
            for (String[] c : CODES) {
                colour = c[1].equals(total.getKey()) ? c[3] : colour;
            }
            rows.put(new JSONObject().put("color_code", colour).put("leave_name", total.getKey()).put("total_leave", String.valueOf(total.getValue())));
        }
        return listed(rows, "message", "No attendance for this period");
    }

    /** A student's or parent's own leave applications; every application for staff. */
    static JSONObject leaves(Map<String, String> p) throws JSONException {
        boolean own = "2".equals(p.get("user_type")) || "3".equals(p.get("user_type"));
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("leaves");
        for (int i = 0; i < rows.length(); i++) {
            if (!own || rows.getJSONObject(i).getString("user_id").equals(p.get("user_id"))) {
                found.put(rows.getJSONObject(i));
            }
        }
        return listed(found, "message", "No leave application found");
    }

    /**
     * A student's entries (subject, detail, month, day) of an exam, from the exam's class timetable;
     * staff, whose student_id names no student, get every class's entries, each detail naming its class.
     */
    static JSONObject examEntries(Map<String, String> p) throws JSONException {
        JSONObject student = StandIn.find("students", "student_id", p.get("student_id"));
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("exam_entries");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("exam").equals(p.get("exam")) && (student == null || r.getString("class_id").equals(student.getString("class_id")))) {
                LocalDate day = LocalDate.parse(r.getString("date"));
                found.put(new JSONObject().put("subject", r.getString("subject"))
                        .put("detail", r.getString("detail") + (student == null ? ", class " + r.getString("class_id") : ""))
                        .put("month", day.format(DateTimeFormatter.ofPattern("MMM yy", java.util.Locale.US)))
                        .put("day", day.format(DateTimeFormatter.ofPattern("dd"))));
            }
        }
        return listed(found, "message", "No entry for this exam");
    }

    /** Gallery rows as id, name and url; only those whose field holds the value when a field is given. */
    static JSONObject pictures(String table, String id, String url, String field, String value, String message) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (field == null || r.getString(field).equals(value)) {
                found.put(new JSONObject().put("id", r.getString(id)).put("name", r.optString("name")).put("url", r.optString(url)));
            }
        }
        return listed(found, "message", message);
    }

    /** The answer a student gave to an event, or "" when none. */
    static String answer(String event, String student) throws JSONException {
        JSONArray answers = StandIn.rows("answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            if (a.getString("event_id").equals(event) && a.getString("student_id").equals(student)) {
                return a.getString("answer");
            }
        }
        return "";
    }

    /** Events or consent forms of one kind, with the student's own answer for students and parents. */
    static JSONObject events(String kind, Map<String, String> p) throws JSONException {
        boolean student = "2".equals(p.get("user_type")) || "3".equals(p.get("user_type"));
        JSONArray found = new JSONArray();
        JSONArray rows = StandIn.rows("events");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject e = rows.getJSONObject(i);
            if (e.getString("kind").equals(kind)) {
                found.put(new JSONObject(e.toString()).put("answer", student ? answer(e.getString("id"), p.get("user_id")) : ""));
            }
        }
        return listed(found, "message", kind.equals("event") ? "No event found" : "No consent form found");
    }

    static JSONObject answerEvent(Map<String, String> p) throws JSONException {
        if (StandIn.find("events", "id", p.get("id")) == null) {
            return refused("message", "No such event");
        }
        JSONArray answers = StandIn.rows("answers");
        for (int i = answers.length() - 1; i >= 0; i--) {
            JSONObject a = answers.getJSONObject(i);
            if (a.getString("event_id").equals(p.get("id")) && a.getString("student_id").equals(p.get("student_id"))) {
                answers.remove(i);
            }
        }
        answers.put(new JSONObject().put("event_id", p.get("id")).put("student_id", p.get("student_id")).put("answer", p.get("answer")));
        return new JSONObject().put("success", true).put("message", p.get("answer").equals("1") ? "Accepted" : "Rejected");
    }

    /** Every student's answer to an event, pending ("0") where none was given. */
    static JSONObject eventAnswers(Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray students = StandIn.rows("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            String given = answer(p.get("id"), s.getString("student_id"));
            found.put(new JSONObject().put("student_id", s.getString("student_id"))
                    .put("name", s.optString("first_name") + " " + s.optString("last_name")).put("answer", given.isEmpty() ? "0" : given));
        }
        return ok(found);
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
