/*
 * Shows booked appointments in a RecyclerView. Each AppointmentItem is bound into an
 * AppointmentViewHolder inflated from item_my_appointment_record_item, and an empty list falls
 * back to the base adapter's own row with an empty image and a no-appointment text. Every override
 * tests appointments.isEmpty() first, so count, view type, holder creation and binding switch
 * between the two modes together. Tapping a row passes its item to onItemSelected. Tapping the
 * calendar icon of a dated item asks for calendar permission through the PhoneDialer callback
 * registry; once it is granted, the adapter either reports a matching existing event or offers to
 * add one, showing its dialogs through the stored FragmentManager.
 */
package app.adapter;

import android.Manifest;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import app.course.dialog.DialogButton;
import app.course.dialog.HintDialog;
import app.course.dialog.WarnDialog;
import app.helper.CalendarHelper;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import permission.PermissionCallback;
import phone.PhoneDialer;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Abstract: onItemSelected is called on every row tap but is not defined in this class, so a
 * subclass supplies it.
 */
public abstract class AppointmentAdapter2
        extends DefaultDividerEmptyAdapter
        implements OnItemSelectedListener<AppointmentAdapter2.AppointmentItem> {
    /**
     * The calendar dialogs are shown through this manager; only the two-argument constructor sets
     * it, so with the one-argument constructor it stays null.
     */
    private FragmentManager fragmentManager;

    /**
     * Plain data for one row. Every field starts null except the booking order id given to the
     * constructor, and bindAppointment treats a null start date, action or icon as that part being
     * absent.
     */
    public static class AppointmentItem {
        /**
         * Text and color of the tag on a row; bindAppointment passes color as both color arguments
         * of the tag's rounded background.
         */
        public static class ButtonInfo {
            public String text;
            public int color;

            public int getColor() {return color;}
            public String getText() {return text;}
            public void setColor(int colorParam) {color = colorParam;}
            public void setText(String textParam) {text = textParam;}
        }

        /**
         * Image for the row thumbnail. resId stays -1 unless a caller assigns the public field,
         * and -1 makes bindAppointment load uri instead of a resource.
         */
        public static class IconSource {
            public String uri;
            public int resId = -1;

            public IconSource(String uriParam) {
                uri = uriParam;
            }

            public int getResId() {return resId;}
            public String getUri() {return uri;}
        }

        private String conflictText = null;
        private String bookingOrderId;
        private String sourceId;
        /**
         * When non-null, this shows the calendar icon and supplies the date of the calendar event.
         */
        private Calendar startDate;
        private String startTime;
        /**
         * Shown as text and also split at the hyphen into the event's start and end times, so it
         * must hold both, as in "09:00 - 10:00".
         */
        private String duration;
        private String courseName;
        private String teacherName;
        private String classroom;
        private String payMethod;
        private String courseType;
        private String location;
        private String store;
        private IconSource icon;
        private ButtonInfo action;

        public AppointmentItem(String bookingOrderIdParam) {
            bookingOrderId = bookingOrderIdParam;
        }

        public void setStore(String storeParam) {
            store = storeParam;
        }

        public void setTeacherName(String teacherNameParam) {
            teacherName = teacherNameParam;
        }

        public String getBookingOrderId() {
            return bookingOrderId;
        }

        public Calendar getStartDate() {
            return startDate;
        }

        public String getClassroom() {
            return classroom;
        }

        public String getConflictText() {
            return conflictText;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public String getDuration() {
            return duration;
        }

        public IconSource getIcon() {
            return icon;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getStartTime() {
            return startTime;
        }

        public ButtonInfo getAction() {
            return action;
        }

        public String getCourseType() {
            return courseType;
        }

        public String getLocation() {
            return location;
        }

        public String getStore() {
            return store;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setStartDate(Calendar startDateParam) {
            startDate = startDateParam;
        }

        public void setClassroom(String classRoomParam) {
            classroom = classRoomParam;
        }

        public void setConflictText(String conflictTextParam) {
            conflictText = conflictTextParam;
        }

        public void setPayMethod(String payMethodParam) {
            payMethod = payMethodParam;
        }

        public void setDuration(String durationParam) {
            duration = durationParam;
        }

        public void setIcon(IconSource iconParam) {
            icon = iconParam;
        }

        public void setCourseName(String courseNameParam) {
            courseName = courseNameParam;
        }

        public void setStartTime(String itemStartTimeParam) {
            startTime = itemStartTimeParam;
        }

        public void setAction(ButtonInfo actionParam) {
            action = actionParam;
        }

        public void setCourseType(String courseTypeParam) {
            courseType = courseTypeParam;
        }

        public void setLocation(String courseLocationParam) {
            location = courseLocationParam;
        }

        public void setSourceId(String sourceIdParam) {
            sourceId = sourceIdParam;
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so bindAppointment only fills them on
     * each bind.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView calendarIcon;
        private SimpleDraweeView thumbnail;
        private TextView startTime;
        private TextView courseName;
        private TextView teacherName;
        private TextView duration;
        private TextView classroom;
        private TextView courseType;
        private TextView payMethod;
        private TextView tag;
        private TextView store;
        private TextView conflictTag;

        public AppointmentViewHolder(@NonNull View view) {
            super(view);

            thumbnail = view.findViewById(R.id.item_thumbnailURL);
            startTime = view.findViewById(R.id.item_startTime);
            courseName = view.findViewById(R.id.item_courseName);
            calendarIcon = view.findViewById(R.id.item_calendar_image);
            // AppConfig.themeColor must be a string that Color.parseColor accepts, or the
            // constructor throws IllegalArgumentException.
            String color = AppConfig.themeColor;

            // The icon's tint list takes the disable-tint resource color as its first color and
            // the theme color for the other four.
            ViewStyler.setTint(calendarIcon, DrawableFactory.createRippleColorStateList(
                    view.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                    Color.parseColor(color),
                    Color.parseColor(color),
                    Color.parseColor(color),
                    Color.parseColor(color)
            ));

            tag = view.findViewById(R.id.item_tag);
            teacherName = view.findViewById(R.id.item_teacherName);
            duration = view.findViewById(R.id.item_duration);
            classroom = view.findViewById(R.id.item_classroom);
            payMethod = view.findViewById(R.id.item_coursePayMethod);
            courseType = view.findViewById(R.id.item_course_type);
            store = view.findViewById(R.id.item_store);
            conflictTag = view.findViewById(R.id.course_conflict_tag);
        }
    }

    /**
     * Held by reference: the constructors and setAppointments store the caller's list itself. It
     * must not be null, because every override calls isEmpty on it.
     */
    private ArrayList<AppointmentItem> appointments = new ArrayList<>();

    /**
     * Leaves fragmentManager null; the two-argument constructor chains here and then sets it.
     */
    public AppointmentAdapter2(ArrayList<AppointmentItem> appointmentsParam) {
        appointments = appointmentsParam;
    }

    /**
     * Fills one row from appointments at the given position. The calendar icon and the tag are
     * hidden before their conditions are tested, because RecyclerView reuses holders; without the
     * reset, an undated item or an item without an action would keep a previous row's icon or tag.
     */
    private void bindAppointment(@NonNull AppointmentViewHolder viewHolder, int position) {
        final AppointmentItem appointment = appointments.get(position);
        viewHolder.calendarIcon.setVisibility(View.GONE);

        if(appointment.getStartDate() != null) {
            viewHolder.calendarIcon.setVisibility(View.VISIBLE);

            // 日历事件
            viewHolder.calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each tap is tracked before the permission request, whether or not permission
                    // is later granted.
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_AddToCalendar);

                    // The callback is registered first and the request is made afterwards. Each of
                    // its three outcomes unregisters it, so one tap's callback handles a single
                    // result and does not stay in the registry.
                    PhoneDialer.getInstance().getCallbackRegistry().register(new PermissionCallback() {
                        // Runs only from onGranted: it looks for a matching event first, then
                        // shows one of two dialogs.
                        private void showCalendarDialog() {
                            CalendarHelper calendarHelper = new CalendarHelper();
                            // The lookup uses the course name, an empty description, the start
                            // date with hyphens turned into slashes, and the start and end times
                            // split from the duration; "09:00 - 10:00" gives "09:00" and "10:00".
                            boolean existCalendar = calendarHelper.hasEvent(
                                    viewHolder.itemView.getContext(),
                                    appointment.getCourseName(),
                                    "",
                                    DateUtil.format(
                                            appointment.getStartDate().getTime(),
                                            DateUtil.DATE_FORMAT
                                    ).replace("-", "/"),
                                    appointment.getDuration().split("-")[0].trim(),
                                    appointment.getDuration().split("-")[1].trim()
                            );

                            // 检查是否已经添加过, 有就只提示已存在
                            if(existCalendar) {
                                // Shows a hint with a single confirm button that only closes it,
                                // then returns so the add dialog is not also shown.
                                HintDialog dialog = new HintDialog();
                                dialog.selectView(view);
                                dialog.setMessage(viewHolder.itemView.getContext().getResources().getString(
                                        R.string.fragment_cancel_add_google_calendar_exist_context));

                                DialogButton button = new DialogButton(
                                        viewHolder.itemView.getContext().getResources().getString(R.string.default_text_confirm),
                                        0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                button.setTextColor(Color.parseColor(AppConfig.themeColor));
                                dialog.setButton("CONFIRM", button);
                                dialog.show(fragmentManager, "ListAdapter_MyAppointment_Record");

                                return;
                            }

                            // 日历未添加显示选择弹窗
                            WarnDialog warnDialog = new WarnDialog();
                            // The confirm button below rebuilds the event from the same values
                            // used in the lookup, so an added event matches a later hasEvent check
                            // made with those values.
                            warnDialog.selectView(view);
                            warnDialog.setMessage(viewHolder.itemView.getContext().getResources().getString(
                                    R.string.fragment_cancel_add_google_calendar_context));

                            DialogButton confirmButton = new DialogButton(
                                    viewHolder.itemView.getContext().getResources().getString(R.string.default_text_determine),
                                    0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is closed first; the event is added afterwards
                                    // and a toast reports the outcome.
                                    warnDialog.dismiss();

                                    // 添加事件到日历
                                    String title =  appointment.getCourseName();
                                    String theDate = DateUtil.format(
                                            appointment.getStartDate().getTime(),
                                            DateUtil.DATE_FORMAT
                                    ).replace("-", "/");

                                    // split("-") on "09:00 - 10:00" yields "09:00 " and " 10:00",
                                    // and trim strips the spaces. A duration without a hyphen
                                    // makes index 1 throw ArrayIndexOutOfBoundsException before
                                    // the try block is reached.
                                    String startTime = appointment.getDuration().split("-")[0].trim();
                                    String endTime   = appointment.getDuration().split("-")[1].trim();

                                    // 地点
                                    String location = null;
                                    // A null or empty location is passed to addEvent as null
                                    // rather than as an empty string.
                                    if (!TextUtils.isEmpty(appointment.getLocation())) {
                                        location = appointment.getLocation();
                                    }

                                    // Any exception from addEvent is caught and becomes the
                                    // failure toast instead of leaving the click handler.
                                    try {
                                        new CalendarHelper().addEvent(
                                                viewHolder.itemView.getContext(),
                                                title, "", theDate, startTime, endTime, location
                                        );

                                        Toast.makeText(viewHolder.itemView.getContext(), viewHolder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                                    } catch(Exception e) {
                                        Toast.makeText(viewHolder.itemView.getContext(), viewHolder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                            warnDialog.setButton("CONFIRM", confirmButton);

                            // Built with only a label, unlike the confirm button, which also gets
                            // a click listener.
                            DialogButton cancelButton = new DialogButton(viewHolder.itemView.getContext().getResources().getString(R.string.default_text_cancel));
                            cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));

                            warnDialog.setButton("CANCEL", cancelButton);
                            warnDialog.show(fragmentManager, "ListAdapter_MyAppointment_Record");
                        }

                        @Override
                        public void onDenied() {
                            // Denial and cancellation only unregister the callback and re-enable
                            // the tapped icon; no dialog is shown.
                            PhoneDialer.getInstance().getCallbackRegistry().unregister(this);
                            view.setEnabled(true);
                        }

                        @Override
                        public void onGranted() {
                            // Unregistered before the dialog opens, so the registry no longer
                            // holds this callback while the user answers.
                            PhoneDialer.getInstance().getCallbackRegistry().unregister(this);
                            showCalendarDialog();
                        }

                        @Override
                        public void onCancelled() {
                            PhoneDialer.getInstance().getCallbackRegistry().unregister(this);
                            view.setEnabled(true);
                        }
                    });

                    // Requests READ_CALENDAR and WRITE_CALENDAR in one call; the outcome arrives
                    // through the callback registered above.
                    PhoneDialer.getInstance().request(view.getContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                }
            });
        }

        // The conflict text is set even when it is empty, but the tag is shown only for non-empty
        // text; TextUtils.isEmpty treats null the same as "".
        viewHolder.conflictTag.setText(appointment.getConflictText());
        viewHolder.conflictTag.setVisibility(TextUtils.isEmpty(appointment.getConflictText()) ? View.GONE : View.VISIBLE);

        // Hidden first, so a reused holder drops a previous row's tag; it is shown again only when
        // the item has an action.
        viewHolder.tag.setVisibility(View.GONE);
        if(appointment.getAction() != null) {
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.tag.setText(appointment.getAction().getText());
            // A non-clickable tag does not take the tap itself, so the tap can reach the row's
            // listener set below.
            viewHolder.tag.setClickable(false);

            ViewStyler.setBackground(viewHolder.tag,
                    DrawableFactory.createFilledRoundedButton(40,
                            appointment.getAction().getColor(),
                            appointment.getAction().getColor()
                    )
            );
        }

        // A resource image, marked by a resId other than -1, takes precedence over the uri. With
        // no icon at all, the thumbnail is left as it was.
        if(appointment.getIcon() != null) {
            if (appointment.getIcon().getResId() != -1) {
                viewHolder.thumbnail.setImageResource(appointment.getIcon().getResId());
            } else {
                viewHolder.thumbnail.setImageURI(appointment.getIcon().getUri());
            }
        }

        viewHolder.startTime.setText(appointment.getStartTime());
        viewHolder.courseName.setText(appointment.getCourseName());
        viewHolder.teacherName.setText(appointment.getTeacherName());
        viewHolder.duration.setText(appointment.getDuration());
        viewHolder.classroom.setText(appointment.getClassroom());
        viewHolder.payMethod.setText(appointment.getPayMethod());
        viewHolder.courseType.setText(appointment.getCourseType());
        viewHolder.store.setText(appointment.getStore());

        // A new listener is set on every bind, so a reused row reports its current item rather
        // than the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(appointment);
            }
        });
    }

    /**
     * With no appointments the count comes from the base adapter; otherwise there is one row per
     * appointment.
     */
    @Override
    public int getItemCount() {
        if(appointments.isEmpty()) return super.getItemCount();
        return appointments.size();
    }

    /**
     * The view type is the layout resource ID itself, which onCreateViewHolder inflates directly;
     * an empty list uses the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        if(appointments.isEmpty()) return super.getItemViewType(position);
        return R.layout.item_my_appointment_record_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // In the empty case the base adapter's row gets the empty image and the no-appointment
        // text; setIcon and setText run before the base bind so that bind uses them.
        if(appointments.isEmpty()) {
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.no_available_appointment));
            super.onBindViewHolder(viewHolder, position);
        } else if (getItemViewType(position) == R.layout.item_my_appointment_record_item) {
            // The view-type check guards the cast to AppointmentViewHolder.
            bindAppointment((AppointmentViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must agree with getItemViewType: an empty list creates the base adapter's holder,
        // otherwise viewType is the layout ID that is inflated into a new AppointmentViewHolder.
        if(appointments.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AppointmentViewHolder(view);
    }

    /**
     * Answers the base adapter's divider query with false for this list.
     */
    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * Stores the list through the one-argument constructor, then the manager that the calendar
     * dialogs are shown with.
     */
    public AppointmentAdapter2(FragmentManager fragmentManagerParam, ArrayList<AppointmentItem> appointmentsParam) {
        this(appointmentsParam);
        fragmentManager = fragmentManagerParam;
    }

    /**
     * Replaces the list reference and redraws every row, since any position or the empty state may
     * have changed. Unlike the message adapters, this method does not screen out a null list.
     */
    public void setAppointments(ArrayList<AppointmentItem> newAppointments) {
        appointments = newAppointments;
        notifyDataSetChanged();
    }
}
