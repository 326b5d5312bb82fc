/*
 * Shows an overlay with a translucent background and one image loaded from the image server.
 * Tapping the image when jumpaction is 1 opens QuizCommunityActivity with aindexid as "biid" and
 * closes the overlay. The exit button just closes it.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvazo.hybl.R;
import com.valvazo.hybl.util.ConfigUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GuidanceActivity extends BaseActivity implements View.OnClickListener {
    ImageButton img_exit, img_participation;
    ImageView dd;
    RelativeLayout rl;
    String photopath, aindexid, templatepath, title;
    int jumpaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);

        photopath = getIntent().getStringExtra("photopath");
        aindexid = getIntent().getStringExtra("aindexid");
        templatepath = getIntent().getStringExtra("templatepath");
        // Defaults to 0, in which case tapping the image does nothing.
        jumpaction = getIntent().getIntExtra("jumpaction", 0);
        title = getIntent().getStringExtra("title");
        initview();

    }

    public void initview() {
        img_exit = (ImageButton) findViewById(R.id.img_exit);
        dd = (ImageView) findViewById(R.id.dd);

        rl = (RelativeLayout) findViewById(R.id.rl);
        // Sets the background drawable to alpha 150 out of 255 so content behind it shows through.
        rl.getBackground().setAlpha(150);

        // The image URL is the image server prefix followed by the photopath extra.
        ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + photopath, dd);
        img_exit.setOnClickListener(this);
        dd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dd:
                if (jumpaction == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, QuizCommunityActivity.class);
                    intent.putExtra("biid", aindexid);
                    startActivity(intent);
                    // Finishes after starting the next screen, so back does not return to the
                    // overlay.
                    finish();

                } else if (jumpaction == 3) {
                }

                break;
            case R.id.img_exit:
                finish();
                break;
            default:
                break;
        }
    }
}
