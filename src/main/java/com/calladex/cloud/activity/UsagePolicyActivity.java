/*
 * Fetches the usage terms and the privacy policy as HTML from the server through UsagePolicyTask
 * and shows one of them in a WebView. When the response arrives, each text is wrapped in a body
 * with a fixed background colour, and the "IsUsage" intent extra picks which one appears first.
 * onUsage and onPolicy then switch the WebView between the two stored strings.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UsagePolicyTask;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class UsagePolicyActivity extends DRMActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_policy);

        // Defaults to true when the extra is absent, so the usage text is shown unless the caller
        // asks for the policy.
        isUsage = getIntent().getBooleanExtra("IsUsage", true);

        webView = (WebView) findViewById(R.id.wv_content);

        TopActionBar topActionBar = (TopActionBar)findViewById(R.id.top_action_bar);
        UsagePolicyTask task = new UsagePolicyTask(this, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject json) {
                if(json != null)
                {
                    try{
                        // getString throws when either key is missing, which jumps to the toast,
                        // so the wrapping lines run only when both reads succeed.
                        strUsage = json.getString("Usage");
                        strPolicy = json.getString("Policy");
                        strUsage = "<body style=\"background-color:#f4f2eb;\">"+strUsage+"</body>";
                        strPolicy = "<body style=\"background-color:#f4f2eb;\">"+strPolicy+"</body>";
                    } catch ( Exception e) {
                        showToast("서버응답이 정확치 않습니다.");
                    }


                    // This also runs after a failed parse, so the WebView then shows whatever the
                    // strings hold, empty by default.
                    if(isUsage)
                        onUsage(null);
                    else
                        onPolicy(null);

                }
            }
        });
        task.execute();

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    /**
     * Field initializers run when the activity is constructed, so these values are already set
     * before onCreate starts the request.
     */
    String strUsage = "";
    String strPolicy = "";
    boolean isUsage = true;

    /**
     * The view argument is ignored, so the response callback can call this with null. scrollTo
     * resets the position, because the WebView keeps the old scroll offset when its content is
     * swapped.
     */
    public void onUsage(View view)
    {
        ((WebView)findViewById(R.id.wv_content)).loadDataWithBaseURL(null, strUsage, "text/html", "utf-8", null);
        ((WebView)findViewById(R.id.wv_content)).scrollTo(0, 0);

    }

    public void onPolicy(View view)
    {
        ((WebView)findViewById(R.id.wv_content)).loadDataWithBaseURL(null, strPolicy, "text/html", "utf-8", null);
        ((WebView)findViewById(R.id.wv_content)).scrollTo(0, 0);
    }


}
