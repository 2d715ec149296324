/*
 * Activity that fetches the school's about-us content with one request, shows its heading and
 * image, and then builds two tabs from the fetched texts. The pager adapter is attached only after
 * a successful reply. Its pages are created from about_us and facilities, which stay empty until
 * LoadAboutUs fills them. On failure the tabs are never set up, and a toast explains why.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OutsideAboutActivityUs extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ProgressBar progressbar;
    TextView textHeader;
    /**
     * about_us and facilities are filled by LoadAboutUs before the adapter exists; getItem passes
     * them to the two tab fragments.
     */
    String about_us="",team="",facilities="";
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_about_activity_us);
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        textHeader=(TextView)findViewById(R.id.textHeader);
        imageView=(ImageView)findViewById(R.id.imageView);
        // Starting the task before viewPager and tabLayout are assigned works because
        // onPostExecute runs on the main thread only after onCreate has returned.
        new  LoadAboutUs().execute();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        headerBar();
    }
    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow is tinted white with SRC_ATOP, so only its shape keeps its own alpha.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Us");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private class LoadAboutUs extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
          if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(OutsideAboutActivityUs.this);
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
            // A plain GET with no body; the content does not depend on who is asking.
            URL = "https://portal.example/school/webservices/index.php?act=SA_116";
            Request request = new Request.Builder()
                    .url(URL)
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
            // Closed before parsing, so it also goes away on the failure paths.
            progressDialog.dismiss();
            if (result!=null)
            {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success)
                    {
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        about_us=jsonObject1.getString("about_us");
                        String image=jsonObject1.getString("image");
                        String image_heading=jsonObject1.getString("image_heading");
                        // The school_timing text is stored in facilities and appears under the
                        // "School Timing" tab.
                        facilities=jsonObject1.getString("school_timing");
                        textHeader.setText(image_heading);

                        // An empty image string skips Glide entirely, and the progress bar never
                        // appears.
                        if (!image.equals(""))
                        {
                            progressbar.setVisibility(View.VISIBLE);
                            Glide.with(OutsideAboutActivityUs.this)
                                    .load(image)
                                    .error(R.mipmap.defaulticon)
                                    .placeholder(R.mipmap.defaulticon)
                                    .crossFade()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        // Both callbacks hide the bar; returning false lets Glide
                                        // still show the error drawable or the loaded image.
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            progressbar.setVisibility(View.GONE);
                                            return false;
                                        }
                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            progressbar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(imageView);

                        }

                        // Created only here, so the pages are built from texts that are already
                        // set.
                        final MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
                        viewPager.setAdapter(myPagerAdapterAdmin);
                        // Assertions are usually disabled on Android, so this line normally does
                        // not check anything at runtime.
                        assert tabLayout != null;
                        tabLayout.setupWithViewPager(viewPager);

                    }
                    else {
                        Toast.makeText(OutsideAboutActivityUs.this,jsonObject.getString("data"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideAboutActivityUs.this,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            } else {
                // A null result means the request failed or its body could not be read.
                Toast.makeText(OutsideAboutActivityUs.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fixed two-page adapter; index 0 is "About Us" and index 1 is "School Timing", and the title
     * list has to stay aligned with the positions in getItem.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        private final List<String> fragmentTitleList = new ArrayList<>();
        private int NUM_ITEMS = 2;

        public MyProfileFragment(final FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentTitleList.add("About Us");
            fragmentTitleList.add("School Timing");
        }


        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        @Override
        public Fragment getItem(int position) {
            Fragment myFragment = null;
            switch (position) {
                case 0:
                    myFragment =OutsideAboutUs.newInstance(about_us);
                    break;
                case 1:
                    myFragment =OutsideSchoolTiming.newInstance(facilities);
                    break;
            }
            return myFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
