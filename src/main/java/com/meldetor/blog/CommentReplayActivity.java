/*
 * Collects a name, email, optional website and comment, and posts them as a new comment on the
 * current post. onCreate fills the name and email fields from saved preferences and wires the
 * back, cancel and send controls. The send handler requires a non-empty name, email and comment,
 * copies them into a ReplayClass, builds the form fields, and runs an AsyncTask that posts them to
 * the comments endpoint. The JSON reply is checked on the UI thread: a "status" of "error" shows
 * the server's message, and anything else shows success and closes the screen.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.meldetor.blog.parser.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplayActivity extends Activity {

	Activity mActivity;
	Context mContext;
	/*-----------------------------
	Creating Views
	-----------------------------*/
	AppCompatTextView textViewCancel,textView1,Send;
	ImageView Back;
	AppCompatEditText editTextName;
	AppCompatEditText editTextEmail;
	AppCompatEditText editTextWebsite;
	AppCompatEditText editTextComment;
	Button buttonSubmit;
	/*--------------------
	creating  class obj
	---------------------*/
	ReplayClass replayClass;
	/*------------------
	 for sharedpreference
	 */
	SharedPreferences pref;
	/**
	 * Set on each valid send to the form "author:<name>,email:<email>,comment:<text>".
	 */
	public static String commentStr;
	/**
	 * Filled on each valid send with ID, author, email, URL, and the comment under three keys; the
	 * request below is built from nameValuePairs instead.
	 */
	static List<NameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_replay_activity);
		mContext = this;
		mActivity= this;
		pref = getSharedPreferences("AppPref", MODE_PRIVATE);
		/*------------------------------------------
		 Font Setup
		 */
		Typeface tf =  Typeface.createFromAsset(mActivity.getAssets(),
				"fonts/BarlowSemiCondensed-Medium.ttf");

		/*-----------------------------------------------------------
		 * initialization of creting views
		 */
		textView1 = findViewById(R.id.textView1);
		Send = (AppCompatTextView) findViewById(R.id.btnSend);
		Back = (ImageView) findViewById(R.id.btnBack);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		textViewCancel = (AppCompatTextView) findViewById(R.id.textViewCancel);
		editTextName = (AppCompatEditText) findViewById(R.id.editTextName);
		editTextEmail = (AppCompatEditText) findViewById(R.id.editTextEmail);
		editTextWebsite = (AppCompatEditText) findViewById(R.id.editTextWebsite);
		editTextComment = (AppCompatEditText) findViewById(R.id.editTextComment);
		buttonSubmit = (Button) findViewById(R.id.buttonSubmit);

		textView1.setTypeface(tf);
		Send.setTypeface(tf);
		textViewCancel.setTypeface(tf);
		/*------------------------------------------------------------
		 *fetch the value of name and email from shared preference
		 */
		pref =getSharedPreferences("mypref", MODE_PRIVATE);
		String nameStr = pref.getString("Name", "");
		String emailStr = pref.getString("Email", "");
		/*----------------------------------------------------------------
		 *setting  name and email to edittext filed if value is not empty
		 */
		if(!nameStr.equals("")) {
			editTextName.setText(nameStr);
		}
		if(!emailStr.equals("")) {
			editTextEmail.setText(emailStr);
		}
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		/*-----------
		for submmt
		 */
		Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nameStr = editTextName.getText().toString();
				String emailStr = editTextEmail.getText().toString();
				// The error mark only flags the field; it does not stop the send, which depends
				// only on the empty checks below.
				if (!isValidEmail(emailStr)) {
					editTextEmail.setError("Invalid Email");
				}
				String websiteStr = editTextWebsite.getText().toString();
				String commentStrs = editTextComment.getText().toString();
				// The website may be empty; name, email and comment must all be non-empty.
				if (!nameStr.equals("") && !emailStr.equals("") && !commentStrs.equals("")){
					replayClass = new ReplayClass();
					replayClass.setName(nameStr);
					replayClass.setEmail(emailStr);
					replayClass.setWebsite(websiteStr);
					replayClass.setComment(commentStrs);
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ID", "1"));
					params.add(new BasicNameValuePair("author", replayClass.getName()));
					params.add(new BasicNameValuePair("email", replayClass.getEmail()));
					params.add(new BasicNameValuePair("URL", replayClass.getWebsite()));
					params.add(new BasicNameValuePair("comment", replayClass.getComment()));
					params.add(new BasicNameValuePair("content", replayClass.getComment()));
					params.add(new BasicNameValuePair("http_envelope", replayClass.getComment()));

					commentStr = "author:" + replayClass.getName() + "," +
							"email:" + replayClass.getEmail() + "," +
							"comment:" + replayClass.getComment();

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Set elsewhere through Constants.updateCurrentPostId; it stays null if that
					// was never called.
					String postId = Constants.getCurrentPostId();
					// These four pairs, post, author_name, author_email and content, are the only
					// data passed to JSONParser for the request.
					nameValuePairs.add(new BasicNameValuePair("post", postId));
					nameValuePairs.add(new BasicNameValuePair("author_name", replayClass.getName()));
					nameValuePairs.add(new BasicNameValuePair("author_email", replayClass.getEmail()));
					nameValuePairs.add(new BasicNameValuePair("content", replayClass.getComment()));

					/*---------------------------------
					 * sending data on server
					 */
					new AsyncTask<Void, Void, JSONObject>() {
						// A new task is started on every valid press, so repeated presses send
						// separate requests.
						@Override
						protected JSONObject doInBackground(Void... voids) {
							// The call runs in the background; the answer is read on the UI thread.
							return JSONParser.makeHttpRequestForPost(
									"https://site.example/wp-json/wp/v2/comments/",
									"POST", nameValuePairs);
						}

						@Override
						protected void onPostExecute(JSONObject json) {
							try {
								// The reply must carry a "status" key. Without it, JSONException
								// is caught here, the stack trace is printed, and the screen stays
								// open with no message.
								String status = json.getString("status");

								if (status.equals("error")) {
									String errMsg = json.getString("error");
									Toast.makeText(mContext, "Error :" + errMsg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "Comment sent sucessfully..", Toast.LENGTH_SHORT).show();
									// The screen closes only on success, so the typed text
									// survives an error reply.
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.execute();


				}
				else{
					// Shown when the name, email or comment is empty.
					Toast.makeText(mContext,"Fill the required field",Toast.LENGTH_SHORT).show();
				}
			}

			private boolean isValidEmail(String emailStr) {
				Pattern VALID_EMAIL_ADDRESS_REGEX =
						Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
				Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
				return matcher.matches();
			}
		});
	}

	/**
	 * Sends the pairs as a form-urlencoded POST body using a new DefaultHttpClient per call, and
	 * returns the raw response. It blocks and throws IOException on failure, so callers must run
	 * it off the UI thread.
	 */
	public static HttpResponse doPost(String url , List<NameValuePair> entity ) throws IOException{

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);

		request.setEntity(new UrlEncodedFormEntity(entity));

		return httpClient.execute(request);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
