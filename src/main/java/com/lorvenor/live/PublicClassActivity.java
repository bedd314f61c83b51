package com.lorvenor.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorvenor.beidou_android.R;
import com.lorvenor.live.fragment.PublicClassFragment;

/**
 * Hosts a single PublicClassFragment in frame_live_group; the launch extras are only written here,
 * never read.
 */
public class PublicClassActivity extends AppCompatActivity {
    private PublicClassFragment publicClassFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_main);
        enablePublicClassFragment();
    }

    /**
     * 功能描述: 显示直播相关的组件
     */
    private void enablePublicClassFragment() {
        // The null check means at most one fragment is added per activity instance, even if this
        // is called again.
        if (publicClassFragment == null) {
            publicClassFragment = new PublicClassFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_live_group, publicClassFragment)
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A null context makes this a silent no-op. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start this screen.
     */
    public static void startMyself(Context context,long subjectId, long lessonId, String subject_role, String subject_name, String subject_backdrop) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PublicClassActivity.class);
        intent.putExtra("extra_subject_id", subjectId);
        intent.putExtra("extra_lesson_id", lessonId);
        intent.putExtra("extra_subject_role", subject_role);
        intent.putExtra("extra_subject_name",subject_name);
        intent.putExtra("extra_subject_backdrop",subject_backdrop);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
