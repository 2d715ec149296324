/*
 * Keeps the app's session state in one private SharedPreferences file behind a lazily created
 * shared instance. Callers get that instance from getInstance. Setters write one key and commit at
 * once. Getters read the key back with a default, which is mostly the empty string. A login flag
 * is turned on as a side effect of several setters and read by isLoggedIn, and it decides whether
 * checkLogin sends the user to the login screen. logoutUser wipes every key in the file and
 * restarts the activity stack at the pre-login dashboard.
 */
package com.torrovo.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.torrovo.ais_karnal.BeforeLoginDashboard;
import com.torrovo.ais_karnal.Login;

public class SessionManager
{
    /**
     * Opened once in the constructor; every getter, and isLoggedIn for the login flag, reads from
     * this same handle.
     */
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    /**
     * Static and reassigned on every getInstance call, each time to an application context;
     * checkLogin and logoutUser start their activities from it.
     */
    static Context _context;
    /**
     * Built by the first getInstance call and kept for the life of the process; logoutUser empties
     * the file but never resets this instance.
     */
    private static SessionManager sessionManager;
    /**
     * Each constant here is a key in the preferences file; changing its string strands the value
     * saved under the old one, and the getter then returns its default.
     */
    private final String TYPE_FRAGMENT = "type_fragment";
    private final String EMP_ID = "emp_id";
    private final String EMP_NO = "emp_no";
    private final String FIRST_NAME = "first_name";
    private final String LAST_NAME = "last_name";

    // Sharedpref file name
    private final String PREF_NAME = "com.torrovo.aisbari.SessionManager1";
// All Shared Preferences Keys
    private final String IS_LOGIN = "IsLoggedIn";
    private final String PARENT_NAME = "parent_name";

    private final String CLASS_NAME = "className";
    private final String CLASS_ID = "classId";

    private final String CLASS_NAME_PTM = "classNamePtm";
    private final String CLASS_ID_PTM = "classIdPtm";
    private final String SECTION_NAME_PTM = "sectionNamePtm";
    private final String SECTION_ID_PTM = "sectionIdPtm";
    private final String ACADEMIC_YEAR = "Academic_year";
    private final String EMPLOYEE_NAME = "employee_name";
    private final String EMPLOYEE_ID = "employee_id";
    private final String USER_ACCESS_ID = "user_acess_id";
    private final String PARENT_ID = "parent_id";

    private final String SECTION_NAME = "sectionName";
    private final String SECTION_ID = "sectionId";
    private final String SIGNATURE_IMAGE = "signature_image";
    private final String STUDENT_CLASS_ID = "student_classId";
    private final String STUDENT_SECTION_ID = "student_sectionId";
    private final String SUBJECT_NAME = "subjectName";
    private final String SUBJECT_ID = "subjectId";
    private final String REASON_NAME = "reasonname";
    private final String REASON_ID = "reasonid";
    /**
     * Public so other classes can use these key names directly; logoutUser clears them along with
     * every other key.
     */
    public static final String LANGUAGE_SELECTION = "language_selection";
    public static final String LOGOUT_DATE = "logout_date";
    private final String BOOK_ID = "book_id";
    private final String BOOK_Name = "book_name";

    private final String STUDENT_NAME = "studentName";
    private final String STUDENT_NAME2 = "studentName2";
    private final String STUDENT_ID = "studentId";
    private final String STUDENT_ID2 = "studentId2";
    private final String FILE_IMAGE = "file_image";
    private final String USER_TYPE_CODE = "user_type_code";
    private final String TOKEN = "token_user";
    private final String PHOTO_URL = "photo_url";

    private final String SELECT_CATEGORY = "select_category";
    /**
     * Only the string value is written to disk, so it must stay exactly as it is even where it
     * differs from the constant's name.
     */
    private final String SELECT_CATEGORY_ID = "selcet_category_id";
    private final String SELECT_CATEGORY_ID2 = "selcet_category_id2";

    /**
     * Unlike most keys, this one's getter falls back to "0" rather than the empty string.
     */
    private final String ISLIVEBACKPAGE = "is_live_back";

    // Constructor
    private SessionManager(Context context){
        this._context = context.getApplicationContext();
        // Renaming PREF_NAME points the app at a new, empty file.
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter; each setter commits right after
        // its put, so edits from different setters are not batched together.
        editor = pref.edit();
    }

    public static SessionManager getInstance(Context _context) {
        // Only the application context is kept, so no screen outlives its activity here; checkLogin
        // and logoutUser start their activities in a new task. The preferences file stays the one
        // opened by the first call, because the instance is built only once.
        SessionManager._context = _context.getApplicationContext();
        /**
         * use singlton calss
         */
        if (sessionManager == null) {
            /**
             * if there is no instance available... create new one
             */
            synchronized (SessionManager.class) {
                if (sessionManager == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each building an instance.
                    sessionManager = new SessionManager(_context);
                }
            }
        }
        return sessionManager;
    }

    /**
     * Check login method will check user login status
     * If false it will redirect user to login page
     * Else won't do anything
     * */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login.class);
            // Staring Login Activity
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Required because _context is an application context, and starting an activity from a
            // non-activity context without this flag throws an exception.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Runs only when the login flag is false or missing; when logged in, checkLogin does
            // nothing.
            _context.startActivity(i);
        }

    }

    public void setLanguageSelection(String languageSelection) {
        editor.putString(LANGUAGE_SELECTION, languageSelection);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here and in every other setter and in logoutUser.
        editor.commit();
    }

    public void setLogoutDate(String logout_date) {
        editor.putString(LOGOUT_DATE, logout_date);
        editor.commit();
    }

    public void setTypeFragment(String type_fragment) {
        editor.putString(TYPE_FRAGMENT, type_fragment);
        editor.commit();
    }

    public void setACADEMIC_YEAR(String academic_year) {
        editor.putString(ACADEMIC_YEAR, academic_year);
        editor.commit();
    }

    @Nullable
    public String getACADEMIC_YEAR() {
        // Returns the empty string when no academic year has been stored, for example after
        // logoutUser.
        return pref.getString(ACADEMIC_YEAR, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public void setBOOK_ID(String book_id) {
        editor.putString(BOOK_ID, book_id);
        editor.commit();
    }

    public void setSIGNATURE_IMAGE(String SIGNATURE_IMAGE) {
        // The parameter shadows the key field, so this.SIGNATURE_IMAGE is what selects the key
        // rather than using the passed value as the key.
        editor.putString(this.SIGNATURE_IMAGE, SIGNATURE_IMAGE);
        editor.commit();
    }

    public void setISLIVEBACKPAGE(String ISLIVEBACKPAGE) {
        // Same shadowing as in setSIGNATURE_IMAGE: this. picks the key constant, not the argument.
        editor.putString(this.ISLIVEBACKPAGE, ISLIVEBACKPAGE);
        editor.commit();
    }

    public void setBOOK_Name(String book_name) {
        editor.putString(BOOK_Name, book_name);
        editor.commit();
    }

    public void setPhotoUrl(String photo_url) {
        editor.putString(PHOTO_URL, photo_url);
        editor.commit();
    }

    public void setSelectCategory(String select_category) {
        editor.putString(SELECT_CATEGORY, select_category);
        editor.commit();
    }

    public void setSelectCategoryId(String select_category_id) {
        editor.putString(SELECT_CATEGORY_ID, select_category_id);
        editor.commit();
    }
    public void setSelectCategoryId2(String selectCategoryId2) {
        editor.putString(SELECT_CATEGORY_ID2, selectCategoryId2);
        editor.commit();
    }

    public void setPARENT_ID(String parent_id) {
        editor.putString(PARENT_ID, parent_id);
        editor.commit();
    }

    public void setSTUDENT_CLASS_ID(String student_classId) {
        editor.putString(STUDENT_CLASS_ID, student_classId);
        editor.commit();
    }

    public void setSTUDENT_SECTION_ID(String student_sectionId) {
        editor.putString(STUDENT_SECTION_ID, student_sectionId);
        editor.commit();
    }

    /**
     * Besides storing the employee id, this marks the session as logged in, and both values land
     * on disk in the same commit.
     */
    public void setEmpId(String emp_id) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(EMP_ID, emp_id);
        // commit changes
        editor.commit();
    }


    /**
     * Like setEmpId, this and setClassId, setSectionName, setSectionId, setSubjectId,
     * setSubjectName, setStudentName, setStudentName2 and setStudentId turn the login flag on, so
     * calling any one of them makes isLoggedIn return true even if no employee id was ever stored.
     */
    public void setClassName(String class_name) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(CLASS_NAME, class_name);
        // commit changes
        editor.commit();
    }
    /**
     * The PTM class and section setters leave the login flag alone, and they use keys separate
     * from the plain class and section ones, so the two sets of values never overwrite each other.
     */
    public void setCLASS_NAME_PTM(String class_name_ptm) {

        editor.putString(CLASS_NAME_PTM, class_name_ptm);
        // commit changes
        editor.commit();
    }

    public void setSECTION_NAME_PTM(String section_name_ptm) {


        editor.putString(SECTION_NAME_PTM, section_name_ptm);
        // commit changes
        editor.commit();
    }

    public void setSECTION_ID_PTM(String section_id_ptm) {


        editor.putString(SECTION_ID_PTM, section_id_ptm);
        // commit changes
        editor.commit();
    }

    public void setCLASS_ID_PTM(String class_id_ptm) {


        editor.putString(CLASS_ID_PTM, class_id_ptm);
        // commit changes
        editor.commit();

    }

    public void setUserAccessId(String user_access_id) {

        editor.putString(USER_ACCESS_ID, user_access_id);
        // commit changes
        editor.commit();

    }


    public void setEMPLOYEE_NAME(String employee_name) {

        editor.putString(EMPLOYEE_NAME, employee_name);
        // commit changes
        editor.commit();
    }
    /**
     * Writes the same EMPLOYEE_NAME key as setEMPLOYEE_NAME, so the last call wins:
     * setEMPLOYEE_NAME("A") followed by setEMPLOYEE_NAME2("B") leaves both getEMPLOYEE_NAME and
     * getEMPLOYEE_NAME2 returning "B".
     */
    public void setEMPLOYEE_NAME2(String emp_name) {

        editor.putString(EMPLOYEE_NAME, emp_name);
        // commit changes
        editor.commit();
    }
    /**
     * Stored under a key separate from EMP_ID, which setEmpId writes; nothing here keeps the two
     * in step.
     */
    public void setEMPLOYEE_ID(String employee_id) {

        editor.putString(EMPLOYEE_ID, employee_id);
        // commit changes
        editor.commit();
    }


    public void setClassId(String class_id) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(CLASS_ID, class_id);
        // commit changes
        editor.commit();
    }

    public void setUserTypeCode(String user_type_code) {
        editor.putString(USER_TYPE_CODE, user_type_code);
        // commit changes
        editor.commit();
    }


    public void setSectionName(String section_name) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(SECTION_NAME, section_name);
        // commit changes
        editor.commit();
    }
    public void setSectionId(String section_id) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(SECTION_ID, section_id);
        // commit changes
        editor.commit();
    }

    public void setSubjectId(String subject_id) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(SUBJECT_ID, subject_id);
        // commit changes
        editor.commit();
    }

    public void setFileImage(String file_image) {
        editor.putString(FILE_IMAGE, file_image);
        // commit changes
        editor.commit();
    }

    public void setSubjectName(String subject_name) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(SUBJECT_NAME, subject_name);
        // commit changes
        editor.commit();
    }

    public void setStudentName(String student_name) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(STUDENT_NAME, student_name);
        // commit changes
        editor.commit();
    }

    public void setStudentName2(String student_name2) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(STUDENT_NAME2, student_name2);
        // commit changes
        editor.commit();
    }

    public void setStudentId(String student_id) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(STUDENT_ID, student_id);
        // commit changes
        editor.commit();
    }

    /**
     * Unlike setStudentId, this leaves the login flag untouched.
     */
    public void setStudentId2(String student_id2) {
        editor.putString(STUDENT_ID2, student_id2);
        // commit changes
        editor.commit();
    }

    public void setEmpNo(String emp_no) {
        editor.putString(EMP_NO, emp_no);
        // commit changes
        editor.commit();
    }
    public void setREASON_NAME(String name) {
        editor.putString(REASON_NAME, name);

        editor.commit();
    }
    public void setREASON_ID(String id) {
        editor.putString(REASON_ID, id);

        editor.commit();
    }

    public void setFirstName(String first_name) {
        editor.putString(FIRST_NAME, first_name);
        // commit changes
        editor.commit();
    }
    public void setLastName(String last_name) {
        editor.putString(LAST_NAME, last_name);
        // commit changes
        editor.commit();
    }

    /**
     * Returns the empty string when no date is stored, including right after logoutUser, because
     * clear removes this key as well.
     */
    public String getLogoutDate(){
        return pref.getString(LOGOUT_DATE, "");
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear drops every key in the file, including the login flag and the saved language,
        // before the dashboard starts. CLEAR_TASK takes effect only together with NEW_TASK, and
        // the two together finish the existing task's activities, so the back button cannot return
        // to screens from the ended session.
        editor.commit();

        // After logout redirect user to the pre-login dashboard
        Intent i = new Intent(_context, BeforeLoginDashboard.class);
        // Closing all the Activities
// Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starting pre-login dashboard
        _context.startActivity(i);

    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Stays false until one of the flag-setting setters runs, and becomes false again after
        // logoutUser clears the file.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setPARENT_NAME(String parentName) {
        editor.putString(PARENT_NAME, parentName);
        // commit changes
        editor.commit();
    }


    public String getEmpId() {

        // Like most getters here, this returns the empty string when the key is absent, so a
        // caller cannot tell an unset value from one saved as empty.
        return pref.getString(EMP_ID, "");
    }
    public String getEmpNo() {

        return pref.getString(EMP_NO, "");
    }

    public String getFirstName() {

        return pref.getString(FIRST_NAME, "");
    }
    public String getLastName() {

        return pref.getString(LAST_NAME, "");
    }

    public String getTypeFragment() {

        return pref.getString(TYPE_FRAGMENT, "");
    }

    public String getClassName() {

        return pref.getString(CLASS_NAME, "");
    }

    public String getCLASS_NAME_PTM() {
        return pref.getString(CLASS_NAME_PTM, "");
    }

    public String getSECTION_ID_PTM() {
        return pref.getString(SECTION_ID_PTM, "");
    }

    public String getSECTION_NAME_PTM() {
        return pref.getString(SECTION_NAME_PTM, "");
    }

    public String getLanguageSelection() {

        // Defaults to "en" when no language has been saved, as on first run or after logoutUser.
        return pref.getString(LANGUAGE_SELECTION, "en");
    }

    public String getCLASS_ID_PTM() {

        return pref.getString(CLASS_ID_PTM, "");
    }

    public String getClassId() {

        return pref.getString(CLASS_ID, "");
    }


    public String getSectionName() {
        return pref.getString(SECTION_NAME, "");
    }
    public String getSectionId() {
        return pref.getString(SECTION_ID, "");
    }
    public String getSubjectName() {
        return pref.getString(SUBJECT_NAME, "");
    }
    public String getSubjectId() {
        return pref.getString(SUBJECT_ID, "");
    }
    public String getStudentName() {
        return pref.getString(STUDENT_NAME, "");
    }
    public String getStudentName2() {
        return pref.getString(STUDENT_NAME2, "");
    }
    public String getStudentId() {
        return pref.getString(STUDENT_ID, "");
    }
    public String getStudentId2() {
        return pref.getString(STUDENT_ID2, "");
    }
    public String getFileImage() {
        return pref.getString(FILE_IMAGE, "");
    }
    public String getUserTypeCode() {
        return pref.getString(USER_TYPE_CODE, "");
    }

    public String getToken() {
        return pref.getString(TOKEN, "");
    }

    public String getUserAccessId() {

        return pref.getString(USER_ACCESS_ID, "");
    }

    public String getPhotoUrl() {

        return pref.getString(PHOTO_URL, "");
    }

    public String getSelectCategory() {

        return pref.getString(SELECT_CATEGORY, "");
    }

    public String getSelectCategoryId() {

        return pref.getString(SELECT_CATEGORY_ID, "");
    }

    public String getSelectCategoryId2() {

        return pref.getString(SELECT_CATEGORY_ID2, "");
    }

    public String getPARENT_ID() {

        return pref.getString(PARENT_ID, "");
    }

    public String getEMPLOYEE_ID() {
        return pref.getString(EMPLOYEE_ID, "");
    }


    public String getEMPLOYEE_NAME() {

        return pref.getString(EMPLOYEE_NAME, "");
    }

    /**
     * Reads the same key as getEMPLOYEE_NAME, so the two always return the same value.
     */
    public String getEMPLOYEE_NAME2() {

        return pref.getString(EMPLOYEE_NAME, "");
    }

    public String getBOOK_ID() {

        return pref.getString(BOOK_ID, "");
    }

    public String getBOOK_Name() {

        return pref.getString(BOOK_Name, "");
    }

    public String getSTUDENT_CLASS_ID() {

        return pref.getString(STUDENT_CLASS_ID, "");
    }


    public String getSTUDENT_SECTION_ID() {

        return pref.getString(STUDENT_SECTION_ID, "");
    }

    public String getPARENT_NAME() {

        return pref.getString(PARENT_NAME, "");

    }

    public String getISLIVEBACKPAGE() {
        // Returns "0" rather than the empty string when the value was never set or was cleared by
        // logoutUser.
        return pref.getString(ISLIVEBACKPAGE, "0");
    }

    public String getSIGNATURE_IMAGE() {
        return pref.getString(SIGNATURE_IMAGE, "");
    }
    public String getREASON_NAME() {
        return pref.getString(REASON_NAME, "");
    }
    public String getREASON_ID() {
        return pref.getString(REASON_ID, "");
    }

}
