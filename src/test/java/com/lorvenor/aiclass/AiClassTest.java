package com.lorvenor.aiclass;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiClassTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    @Test
    public void tapInTheListOpensThePlayerWithThatLesson() throws Exception {
        AiMainActivity list = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_ai_class);
        rows.getChildAt(2).findViewById(R.id.tv_name).performClick();

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AiClassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StandIns.backend().baseUrl() + "ai_courseware/lesson3/3_houhouhua.json", started.getStringExtra("classUrl"));
    }

    private static String lastScene() {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.messages.get(i)[1].equals("EnterSceneByStr")) {
                return UnityPlayer.messages.get(i)[2];
            }
        }
        return "";
    }

    private static boolean sent(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playerUnpacksTheLessonAndPlaysItThroughToTheEnd() throws Exception {
        // the device can decode the background music
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UnityPlayer.messages.clear();
        Intent intent = new Intent().putExtra("classUrl", StandIns.backend().baseUrl() + "ai_courseware/lesson1/1_houhouhua.json")
                .putExtra("videoid", "ai-1");
        AiClassActivity player = Robolectric.buildActivity(AiClassActivity.class, intent).setup().get();
        StandIns.idleUntil(() -> sent("InitResources"), 10000);

        File unpacked = new File(player.getFilesDir(), "HOHODRAW/aiclass/ai_courseware/lesson1/scene1.png");
        assertTrue(unpacked.exists());
        assertTrue(lastScene().contains("scene1"));

        player.doOperate("{\"operate\":\"doNext\",\"data\":{\"transitions\":\"\",\"sound\":\"\"}}");
        assertTrue(lastScene().contains("scene2"));
        BackendServer backend = StandIns.backend();
        StandIns.idleUntil(() -> Integer.valueOf(50).equals(backend.aiProgress("ai-1")), 10000);
        assertEquals(Integer.valueOf(50), backend.aiProgress("ai-1"));

        player.doOperate("{\"operate\":\"doNext\",\"data\":{\"transitions\":\"\",\"sound\":\"\"}}");
        assertTrue(player.isFinishing());
    }
}
