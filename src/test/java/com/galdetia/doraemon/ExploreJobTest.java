package com.galdetia.doraemon;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.yolofit.R;
import app.course.CourseAllFragment;
import app.course.CourseAllBookInfoFragment;
import app.course.CourseInfoFragment;
import app.course.CoursePayFragment;
import app.login.LoginCommand;
import config.AppConfig;
import java.time.LocalDate;

@Config(qualifiers = "w411dp-h2000dp")
public class ExploreJobTest extends AppTestBase {
    @Test
    public void explore() {
        startApp();
        new LoginCommand(activity) {
            public void onLoginStarted() { }
            public void onLoginFailed() { }
            public void onLoginSuccess() { }
        }.login("0912345678", "yolo1234", false);
        waitUntil("login", () -> AppConfig.sessionId != null);
        settle();
        activity.selectTab(MainActivity.TabType.COURSE, false);
        settle();
        CourseAllFragment all = fragment(CourseAllFragment.class);
        String day = LocalDate.now().plusDays(2).toString();
        CourseAllBookInfoFragment page = null;
        for (Fragment f : all.getChildFragmentManager().getFragments()) if (day.equals(f.getArguments().getString("DAY"))) page = (CourseAllBookInfoFragment) f;
        System.out.println("PAGE: " + texts(page.getView()));
        RecyclerView list = page.getView().findViewById(R.id.course_all_data_list);
        list.getChildAt(0).performClick();
        waitUntil("info", () -> top() instanceof CourseInfoFragment);
        settle();
        System.out.println("INFO: " + texts(top().getView()));
        top().getView().findViewById(R.id.btn_booking).performClick();
        waitUntil("pay", () -> top() instanceof CoursePayFragment);
        settle();
        System.out.println("PAY: " + texts(top().getView()));
        top().getView().findViewById(R.id.btn_pay).performClick();
        settle();
        System.out.println("DIALOG: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println("TOP: " + top()+ " " + server.bookings().size());
    }
}
