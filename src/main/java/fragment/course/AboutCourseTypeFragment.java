/*
 * Shows one group of courses as a flat list with a title and a count; the fragment is built with
 * both through the two-argument constructor. When the framework recreates it through the empty
 * constructor, onCreate restores them from the JSON that onSaveInstanceState wrote with Gson.
 * onCreateView only inflates the layout and sets its background. onViewCreated binds the views,
 * fills the adapter and sets the counter, and a tap on a course asks MainActivity to open its
 * info.
 */
package fragment.course;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.helper.ViewStyler;

import courses.CourseAdapter;
import courses.CourseItem;
import keyboard.KeyboardHideFragment;
import config.AppConfig;

import java.util.ArrayList;

public class AboutCourseTypeFragment extends KeyboardHideFragment {

	public static final String TAG = AboutCourseTypeFragment.class.getSimpleName();

	private String       	title;
	private ArrayList<CourseItem> courses;

	private TextView       titleText;
	private ImageView      backButton;
	private RecyclerView   courseList;
	private TextView       counterText;

	private static final String STATE_TITLE = "title", STATE_COURSES = "courses";

	/**
	 * The framework recreates the fragment through this constructor; title and courses stay null
	 * until onCreate restores them.
	 */
	public AboutCourseTypeFragment()
	{
	}

	public AboutCourseTypeFragment(String iTitle, ArrayList<CourseItem> iCourses)
	{
		this.title = iTitle;
		this.courses = iCourses;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// State is restored only when courses is still null, so an instance built with the
		// two-argument constructor keeps its own list.
		if (savedInstanceState != null && courses == null) {
			title = savedInstanceState.getString(STATE_TITLE);
			courses = new Gson().fromJson(savedInstanceState.getString(STATE_COURSES), new TypeToken<ArrayList<CourseItem>>() {}.getType());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_TITLE, title);
		// The courses are saved as one Gson JSON string, and onCreate reads that string back into
		// a list.
		outState.putString(STATE_COURSES, new Gson().toJson(courses));
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int backgroundColor = getResources().getColor(R.color.color_layout_background);
		int contentColor = Color.parseColor(AppConfig.themeColor);

		backButton = (ImageView) view.findViewById(R.id.img_back);
		titleText = (TextView) view.findViewById(R.id.tv_about_course_title);
		courseList = (RecyclerView) view.findViewById(R.id.rv_about_course);
		counterText = (TextView) view.findViewById(R.id.txt_counter);

		ViewStyler.setTint(backButton, contentColor);
		titleText.setTextColor(getResources().getColor(R.color.color_toolbar_textView_content));

		titleText.setText(title);

		CourseAdapter adapter = new CourseAdapter(new ArrayList<CourseItem>()) {
			@Override
			public void onCourseClick(final CourseItem item) {

				((MainActivity)getActivity()).openCourseInfo(item.getCourse().getCourseId());
			}
		};

		courseList.setAdapter(adapter);

		adapter.setItems(courses);

		// The count is passed as a string, for example "12" for twelve courses.
		counterText.setText(getString(R.string.fragment_about_count, String.valueOf(courses.size())));

		backButton.setOnClickListener(this::onBackClicked);
	}

	@Override
	public View onCreateView(LayoutInflater     inflater,
			 ViewGroup      container,
			 Bundle         savedInstanceState) {
		int backgroundColor = getResources().getColor(R.color.color_layout_background);

		View view =  inflater.inflate(R.layout.dialog_fragment_about_course_type, container, false);
		view.setBackgroundColor(backgroundColor);
		return view;
	}


	private void onBackClicked(View v)
	{
		getActivity().onBackPressed();
	}
}
