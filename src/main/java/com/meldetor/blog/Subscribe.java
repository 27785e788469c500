/*
 * Collects a first name and an optional email and posts them with an API key to a remote subscribe
 * form, using JSONParser on the callWs task. Name, email and "First"="skip" are saved in "mypref",
 * so Splash skips this screen on later launches. The skip link sets only that flag and opens
 * MainActivity. After the request, the static JSONParser.message decides the outcome: a
 * "Subscriber email is required" reply is shown as a toast and keeps the user here, and anything
 * else continues to MainActivity.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.meldetor.blog.parser.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Subscribe extends Activity {

    //JSON result from server
    JSONParser jParser;
    /**
     * Response of the last request. Error and Msg are copied from its "error" and "message" keys,
     * and a missing key throws inside the swallowed catch.
     */
    JSONObject jo;
    AppCompatEditText edName;
    AppCompatEditText edEmail;
    AppCompatTextView subDetail;
    String Name, Email;
    ArrayList<NameValuePair> pair;
    String temp;
    CardView cardSubmit;
    AppCompatTextView skip;
    SharedPreferences sharedPref;
    String Msg = "";
    String Error = "";
    String url = "https://api.convertkit.com/v3/forms/60506/subscribe";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Sent as the "api_key" form field with each request.
     */
    String apikey = "YOUR_API_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber);
        getActionBar().hide();
        jParser = new JSONParser();
        edName = findViewById(R.id.edName);
        edEmail = findViewById(R.id.edEmail);
        subDetail = (AppCompatTextView) findViewById(R.id.subText);
        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/BarlowSemiCondensed-Medium.ttf");
        subDetail.setTypeface(font);
        cardSubmit = (CardView) findViewById(R.id.cardSubmit);
        skip = (AppCompatTextView) findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedPref = getSharedPreferences(
                        "mypref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // commit writes synchronously, so the flag is stored before MainActivity starts.
                editor.putString("First", "skip");
                editor.commit();

                temp = sharedPref.getString("F", "abc");
                // Both branches start MainActivity with the same flags, so the value of "F" does
                // not change the destination.
                if (temp.equalsIgnoreCase("A")) {

                    Intent intent = new Intent(Subscribe.this, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK brings MainActivity to the top and removes
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Subscribe.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        cardSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Name = edName.getText().toString();
                Email = edEmail.getText().toString();
                // An empty name stops here. A non-empty email must match the pattern and pass the
                // connection check. An empty email sends the request directly, with no connection
                // check, and the server's reply is left to decide.
                if (Name.equalsIgnoreCase("")) {
                    Constants.toast(Subscribe.this, "Enter First Name");
                } else if (Email.length() > 0) {
                    if (Email.matches(emailPattern)) {
                        if (Utils.isConnected(Subscribe.this)) {
                            new callWs().execute();
                        } else {
                            Constants.toast(Subscribe.this, "Check your internet Connection and try again!");
                        }
                    } else {
                        Constants.toast(Subscribe.this, "Enter valid Email address");
                    }
                } else
                    new callWs().execute();
            }
        });


    }

    class callWs extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            // The dialog is shown before the background work and dismissed in onPostExecute, which
            // runs even when the request fails.
            MyProgressDialog.show(Subscribe.this, "", "");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Building Parameters
                pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("api_key", apikey));
                pair.add(new BasicNameValuePair("first_name", Name));
                pair.add(new BasicNameValuePair("email", Email));
                sharedPref = getSharedPreferences(
                        "mypref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Name and email are saved before the request, so they are kept even if it fails.
                editor.putString("Name", Name);
                editor.commit();
                editor.putString("Email", Email);
                editor.commit();
                // Cleared so that a message from an earlier run cannot decide this run's outcome
                // in onPostExecute.
                JSONParser.message = "";
                // Any failure here, including a null response, is swallowed, and Error and Msg
                // keep their earlier values.
                jo = jParser.makeHttpRequest(url, "POST", pair);
                Error = jo.getString("error");
                Msg = jo.getString("message");
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MyProgressDialog.dismiss(Subscribe.this);
            sharedPref = getSharedPreferences(
                    "mypref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Written whatever the result, so the next launch from Splash goes straight to
            // MainActivity.
            editor.putString("First", "skip");
            editor.commit();
            temp = sharedPref.getString("F", "abc");

            // Only this exact text keeps the user on the form. An empty message after a failed
            // request falls through to MainActivity.
            if (JSONParser.message.equals("Subscriber email is required")) {
                Toast.makeText(getApplicationContext(), JSONParser.message, Toast.LENGTH_LONG).show();
            } else {

                if (temp.equalsIgnoreCase("A")) {

                    Intent intent = new Intent(Subscribe.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Subscribe.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }


        }
    }
}
