/*
 * Drives the comment screen reached from a project's detail page against the stub backend. It
 * checks the remaining-character counter, a stored comment and the refusal of an empty one. Each
 * test opens a detail screen with ProjectDetailTest's helpers, taps the comment button and opens
 * the started intent through Backend.open. The screens load asynchronously, so every later check
 * polls with Backend.waitUntil.
 */
package app.telvetra.ifund.project;

import static app.telvetra.ifund.project.ProjectDetailTest.detail;
import static app.telvetra.ifund.project.ProjectDetailTest.frag;
import static app.telvetra.ifund.project.ProjectDetailTest.rows;
import static app.telvetra.ifund.project.ProjectDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.ProjectDetailCommentFragment;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ProjectDoCommentTest {

    @Before
    public void setUp() {
        // The asserted counts (three comments on project 1, one on project 15) assume each test
        // starts from the same backend state, so reset runs before every test.
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void commentIsStoredAndShowsInTheCommentsTab() {
        FragmentActivity a = detail(ProjectDetailActivity.class, "智能温室控制系统", "1");
        // Waiting for the initial count first means the later change from 3 to 4 comes from the
        // submit, not from the first load.
        Backend.waitUntil(() -> text(a, R.id.prj_detail_comment_num_txt).equals("3"));
        a.findViewById(R.id.prj_detail_comment_btn).performClick();
        Activity c = Backend.open(shadowOf(a).getNextStartedActivity());
        assertEquals("还可输入200字", text(c, R.id.prj_do_comment_left_char_txt));

        ((EditText) c.findViewById(R.id.prj_do_comment_content_input)).setText("团队很专业");
        // The five-character text leaves 200 - 5 = 195.
        assertEquals("还可输入195字", text(c, R.id.prj_do_comment_left_char_txt));
        c.findViewById(R.id.prj_do_comment_submit_btn).performClick();
        Backend.waitUntil(() -> text(a, R.id.prj_detail_comment_num_txt).equals("4"));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        // Index 3 is the fourth comment, the one appended after the three seeded ones.
        assertEquals("团队很专业", Backend.state().project(1).comments.get(3).neirong);
        // Position 0 in the comments tab shows the new comment listed first, not appended at the
        // bottom.
        Backend.waitUntil(() -> rows(frag(a, ProjectDetailCommentFragment.class), R.id.prj_comment_item_content_txt)
                .indexOf("团队很专业") == 0);
    }

    @Test
    public void emptyCommentIsRefusedAndThePhysicalDetailOpensTheSameScreen() {
        FragmentActivity a = detail(PhysicalProjectDetailActivity.class, "有机大米认购", "15");
        Backend.waitUntil(() -> text(a, R.id.prj_detail_name_txt).length() > 0);
        a.findViewById(R.id.prj_detail_comment_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("15", next.getStringExtra("id"));
        Activity c = Backend.open(next);
        c.findViewById(R.id.prj_do_comment_submit_btn).performClick();
        // Letting pending requests finish first means the unchanged size of 1 shows nothing was
        // stored, not merely that nothing was stored yet.
        Backend.settle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.state().project(15).comments.size());
    }
}
