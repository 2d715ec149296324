/*
 * Screen for issuing and returning library books for one chosen borrower, a student or an
 * employee. The borrower, category and book are picked on other screens, which hand their choices
 * back through SessionManager. onCreateView clears those session keys, and onResume reads them
 * back every time the fragment becomes visible again. onResume then starts the issued-books load
 * and, if a book id is pending, the issue request. The list, adapter, empty view, context and
 * selected ids are static so the static return and reload tasks can reach them, which means
 * onCreateView must have run before returnBookMethod is called.
 */
package com.torrovo.ais_karnal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.BookIssueReturnAdaptor;
import com.torrovo.modal.IssuedBookModal;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.CategoryForIssueBook;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookIssueReturn extends Fragment{
    /**
     * Set in onCreateView and used by the static tasks for their progress dialog and toasts,
     * because those tasks hold no fragment reference.
     */
    static Context context;
    static TextView empty;
    ListView listView;
    EditText sentTo;
    TextView selectedStudentEmp,selectedClassID;
    /**
     * Reset in onCreateView and refreshed from the session in onResume. ReturnBookOneByOne reads
     * them to reload the list, so they must still describe the current borrower when a return
     * finishes.
     */
    private static String selectedEmployeeId="",selectedCategoryId="";
    private String selectedClassIDs,selectedSectionIDs;
    TextView issueBook;
    SessionManager session;
    static BookIssueReturnAdaptor bookIssueReturnAdaptor;
    /**
     * The single backing list shared by the adapter and all three loaders; each loader clears it
     * before filling it, so the list only ever shows one borrower's books.
     */
    static ArrayList<IssuedBookModal> arrayList = new ArrayList<>();
    static String msg="";
    String user_type="",monthString="",msgString="",day,month,year;
    /**
     * Precondition: the fragment must be created with arguments holding "modify_allowed",
     * otherwise getArguments() returns null and reading it throws.
     */
    String modify_allowed="0";
    EditText inputSearch;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_issue_return, container, false);
        selectedEmployeeId="";
        selectedCategoryId="";
        context = getActivity();
        arrayList.clear();
        // Read from the arguments before the session is touched; onCreateView relies on those
        // arguments being present.
        modify_allowed=getArguments().getString("modify_allowed");
        // Must run before the session calls below, because it is what assigns the session field.
        progressStuff();
        // Clearing these keys means onResume starts with no stale borrower, category or book from
        // an earlier visit; otherwise the first resume would reload an old list or issue an old
        // book again.
        session.setEMPLOYEE_ID("");
        session.setEMPLOYEE_NAME("");
        session.setSelectCategoryId("");
        session.setSelectCategory("");
        session.setBOOK_Name("");
        session.setBOOK_ID("");
        iniStuff(rootView);
        return rootView;
    }
    private void progressStuff()
    {
        session = SessionManager.getInstance(getActivity());
    }
    private void iniStuff(View v)
    {
        // These two views belong to the host activity's layout, not this fragment's, and are
        // hidden while this screen is shown.
        TextView menuItem = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView menuItem1 = (TextView) getActivity().findViewById(R.id.paynow);
        menuItem1.setVisibility(View.GONE);
        menuItem.setVisibility(View.GONE);
        empty=(TextView)v.findViewById(R.id.empty);
        sentTo=(EditText)v.findViewById(R.id.sentTo);
        TextView issueNewBook=(TextView)v.findViewById(R.id.issueNewBook);
        selectedStudentEmp=(TextView)v.findViewById(R.id.selectedStudentEmp);
        selectedClassID=(TextView)v.findViewById(R.id.selectedClassID);
        issueBook=(TextView)v.findViewById(R.id.issueBook);
        issueNewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              selectImage();
            }
        });
        listView=(ListView)v.findViewById(R.id.listview);
        // The adapter wraps the static list itself, so changing arrayList and calling
        // notifyDataSetChanged is enough to redraw the rows.
        bookIssueReturnAdaptor=new BookIssueReturnAdaptor(getActivity(),arrayList);
        listView.setAdapter(bookIssueReturnAdaptor);
        // While arrayList is empty the ListView shows this view, whose text the loaders replace
        // with the server message or "Record not found".
        listView.setEmptyView(empty);
        LinearLayout layoutSentTo=(LinearLayout)v.findViewById(R.id.layoutSentTo);
        layoutSentTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category chosen there comes back only through the session and is picked up
                // by onResume.
                startActivity(new Intent(getActivity(),CategoryForIssueBook.class));
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs again after every picker screen closes; it rebuilds the whole screen state from the
        // session instead of from results passed back directly.
        String classStudentsName=session.getClassName();
        String sectionStudentsName=session.getSectionName();

        if (!session.getEMPLOYEE_NAME().equals(""))
        {

            selectedStudentEmp.setText(session.getEMPLOYEE_NAME());
            selectedClassID.setText(" Class "+classStudentsName+" "+ sectionStudentsName);

            selectedStudentEmp.setVisibility(View.VISIBLE);
            selectedClassID.setVisibility(View.VISIBLE);

            // With no class name, for example when the borrower has no class, the class line is
            // hidden even though it was just made visible.
            if (classStudentsName.equals("")) {
                selectedClassID.setVisibility(View.GONE);
            } else {
                selectedClassID.setVisibility(View.VISIBLE);
            }

        }else
        {
            selectedStudentEmp.setVisibility(View.GONE);
            selectedClassID.setVisibility(View.GONE);

        }
        String selectCategory=session.getSelectCategory();
        selectedCategoryId=session.getSelectCategoryId();

        sentTo.setText(selectCategory);
        // A pending category selection still needs a student or employee to be picked
        if (!session.getSelectCategoryId2().equals(""))
        {
            // A stored value of "0" counts like no value, and no borrower picker is launched.
            if (!session.getSelectCategoryId2().equals("0")) {
                Intent intent=new Intent(getActivity(),SelectStudentEmpBookReturn.class);
                intent.putExtra("userType",selectedCategoryId);
                startActivity(intent);
            }

        }

        // Whenever a borrower id is present, every resume fetches that borrower's list again.
        selectedEmployeeId=session.getEMPLOYEE_ID();
        if (!selectedEmployeeId.equals(""))
        {

            new LoadIssuedBooks().execute(new String[]{selectedEmployeeId,selectedCategoryId});
        }
        String BOOK_ID=session.getBOOK_ID();
        issueBook.setText(session.getBOOK_Name());
        selectedClassIDs=session.getClassId();
        selectedSectionIDs=session.getSectionId();
        // IssueBookJson clears BOOK_ID once it gets a parseable reply, so the issue is not
        // repeated on the next resume. A null or unparseable reply leaves the id in place, and the
        // issue is sent again on the next resume.
        if (!BOOK_ID.equals(""))
        {

             new IssueBookJson().execute(new String[]{BOOK_ID,selectedCategoryId,selectedEmployeeId,selectedClassIDs,selectedSectionIDs});
        }
    }
    /**
     * Parses with yyyy-MM-dd and formats with yyyy-MMM-dd in the US locale, so only the month
     * becomes a three-letter English name. If parsing fails, date stays null, format throws, that
     * exception is swallowed, and the method returns null.
     */
    public String parseDateToddMMyyyy( String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
        } catch (Exception e) {

        }
        try {
            str = outputFormat.format(date);
        } catch (Exception e) {

        }
        return str;
    }
    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    /**
     * "Scan Book" uses request code 1, which onActivityResult matches. "Select Book" starts
     * BookCatalogue without a result, so that choice arrives through the session in onResume.
     */
    private void selectImage() {
        final CharSequence[] items = {"Scan Book","Select Book", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Book !");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Scan Book")) {
                    dialog.dismiss();
                    Intent intent=new Intent(getActivity(),ScanBook.class);
                    startActivityForResult(intent,1);
                }else if (items[item].equals("Select Book")) {
                    dialog.dismiss();
                    Intent intent2=new Intent(getActivity(), BookCatalogue.class);
                    startActivity(intent2);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * params[0] is the borrower id and params[1] is the category id; both are sent as form fields.
     */
    private class LoadIssuedBooks extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
            // Clearing here removes the previous borrower's rows at once, before the network call
            // runs.
            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String URL = null;
            RequestBody body = new FormEncodingBuilder()
                    .add("user_id",params[0])
                    .add("user_type",params[1])
                    .build();
            URL = "https://portal.example/school/webservices/index.php?act=SA_103";
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();

            Response response = null;

            String jsonStr = null;
            try {

                // A network error leaves response null, so null is returned and onPostExecute
                // changes nothing beyond closing the dialog.
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {

            }

            if (response != null) {

                try {

                    jsonStr = response.body().string();

                } catch (IOException e) {

                }
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success)
                    {
                        // Cleared again because a second load may have filled the list between
                        // this task's start and its completion.
                        arrayList.clear();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal=new IssuedBookModal();
                            issuedBookModal.setReturnDate(jsonObject1.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject1.getString("book_title"));
                            issuedBookModal.setFine(jsonObject1.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject1.getString("issue_date"));
                         // The server gives no actual return date or return flag here, so both
                         // start blank.
                         issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject1.getString("issue_id"));
                            arrayList.add(issuedBookModal);
                        }
                        // Rows are shown in the reverse of the server's order, so entries A, B, C
                        // appear as C, B, A.
                        Collections.reverse(arrayList);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }


                 else {
                    // On failure "data" holds a message string, not an array, and it is shown in
                    // the empty view.
                    msg=jsonObject.getString("data");
                    empty.setText(msg);
                    bookIssueReturnAdaptor.notifyDataSetChanged();
                }



                }

            } catch (Exception e) {
                // A missing key or a wrong type anywhere in the reply ends up here.
                empty.setText("Record not found");
                bookIssueReturnAdaptor.notifyDataSetChanged();
            }

        }
    }
    /**
     * Params in order: book id, category id, borrower id, class id, section id. onResume and
     * onActivityResult pass them in the same order.
     */
    private class IssueBookJson extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String URL = null;
            URL = "https://portal.example/school/webservices/index.php?act=SA_93";
            RequestBody body = new FormEncodingBuilder()
                    .add("bookID",params[0])
                    .add("userType",params[1])
                    .add("userID",params[2])
                    .add("classID",params[3])
                    .add("sectionID",params[4])
                    .build();
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();
            Response response = null;

            String jsonStr = null;

            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {

            }

            if (response != null) {

                try {

                    jsonStr = response.body().string();

                } catch (IOException e) {

                }
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success=jsonObject.getBoolean("success");
                        String msg=jsonObject.getString("message");
                        // The server message is shown whether the issue succeeded or not.
                        Toast.makeText(getActivity(),""+msg,Toast.LENGTH_LONG).show();
                        if (success)
                        {
                            // Only a successful issue reloads the list, so the new book appears in
                            // it.
                            new LoadIssuedBooks().execute(new String[]{selectedEmployeeId,selectedCategoryId});
                        }
                    // The chosen book is consumed whether or not the issue succeeded
                    session.setBOOK_Name("");
                    session.setBOOK_ID("");
                    issueBook.setText("");

                } catch (JSONException e) {

                }
            }
            try {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when starting ScanBook.
        if (requestCode==1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The scanned value is sent unchanged as the book id; an empty string means
                // nothing was scanned and no request is made.
                String result=data.getStringExtra("result");
                if (!result.equals(""))
                {

                    new IssueBookJson().execute(new String[]{result,selectedCategoryId,selectedEmployeeId,selectedClassIDs,selectedSectionIDs});
                }

            }
        }
    }
    /**
     * Same request and parsing as LoadIssuedBooks, but static so the static return flow can start
     * it. It therefore uses the static context, list, adapter and empty view rather than the
     * fragment.
     */
    private static class ReloadIssuedBooks extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(context);
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String URL = null;
            RequestBody body = new FormEncodingBuilder()
                    .add("user_id",params[0])
                    .add("user_type",params[1])
                    .build();
            URL = "https://portal.example/school/webservices/index.php?act=SA_103";
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();

            Response response = null;

            String jsonStr = null;
            try {

                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {

            }

            if (response != null) {

                try {

                    jsonStr = response.body().string();

                } catch (IOException e) {

                }
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                    progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success)
                    {
                        // The list was already cleared in onPreExecute, so rows are added
                        // directly.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal=new IssuedBookModal();
                            issuedBookModal.setReturnDate(jsonObject1.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject1.getString("book_title"));
                            issuedBookModal.setFine(jsonObject1.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject1.getString("issue_date"));
                            issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject1.getString("issue_id"));
                            arrayList.add(issuedBookModal);
                        }
                        Collections.reverse(arrayList);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }else {
                        msg=jsonObject.getString("data");
                        empty.setText(msg);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }



                }

            } catch (Exception e) {
                empty.setText("Record not found");
                bookIssueReturnAdaptor.notifyDataSetChanged();
            }

        }
    }
    // Returns one issued book and reloads the list once the server accepts it
    public static void returnBookMethod(String issueId,String fine)
    {
        new ReturnBookOneByOne().execute(new String[]{issueId, fine});

    }
    /**
     * Posts issue_id and fine and shows no progress dialog. A null reply, from a network or read
     * failure, gives no feedback at all.
     */
    private static class ReturnBookOneByOne extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String URL = null;
            RequestBody body = new FormEncodingBuilder()
                    .add("issue_id",params[0])
                    .add("fine",params[1])
                    .build();
            URL = "https://portal.example/school/webservices/index.php?act=SA_107";
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();

            Response response = null;

            String jsonStr = null;
            try {

                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {

            }

            if (response != null) {

                try {

                    jsonStr = response.body().string();

                } catch (IOException e) {

                }
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success)
                    {
                        // Reloads with the static ids, which are the borrower shown when the
                        // return completes.
                        new ReloadIssuedBooks().execute(new String[]{selectedEmployeeId,selectedCategoryId});
                    } else {
                        // When the server refuses the return, its message is shown and the list is
                        // left as it was.
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "Record not found", Toast.LENGTH_LONG).show();
                }


            }

        }
    }
}
