/*
 * Builds and shows the app's dialogs: a network-off prompt, a call confirmation, a push-message
 * notice, checkbox and single-pick lists, a date picker, a three-level region wheel, a number
 * entry and a text prompt. Most pickers report back through OnDialogButListener with a confirm
 * flag and a result string. The network prompt lives in one static MyDialog shared by every call,
 * which toastNotNet reuses or rebuilds and cancelNetWordDiaolg clears. Instance fields (the
 * checkbox adapter, wheelMain, the region arrays and wheels, cityCodeTxt, dialog1) hold state that
 * button listeners read when clicked, and each new show call overwrites them. getCityDialog loads
 * the region arrays from EHelperApplication and links three wheels so moving an upper wheel
 * reloads the ones below it.
 */
package com.obvozo.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.obvozo.app.EHelperApplication;
import com.obvozo.app.GlobalConfig;
import com.obvozo.app.R;
import com.obvozo.app.dialog.MyAlertDialog;
import com.obvozo.app.dialog.MyDialog;
import com.obvozo.app.receiver.MyPushMessageReceiver;
import com.obvozo.app.wheelCity.AbstractWheelTextAdapter;
import com.obvozo.app.wheelCity.ArrayWheelAdapter;
import com.obvozo.app.wheelCity.OnWheelChangedListener;
import com.obvozo.app.wheelCity.WheelView;
import com.obvozo.app.wheelDate.ScreenInfo;
import com.obvozo.app.wheelDate.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogUtils {
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Kept as a field so the save listener in showDateDialog reads the time picked on the wheels
	 * at click time.
	 */
	WheelMain wheelMain;
	/**
	 * Region data is nested by index: cities[i] lists the cities of countries[i], and
	 * ccities[i][j] lists the counties of cities[i][j].
	 */
	private String[] countries;
	private String[][] cities;
	private String[][][] ccities;
	private String[] selectCitys;
	WheelView cityView;
	WheelView ccityView;
	private String cityTxt;
	/**
	 * Comma-joined wheel indexes written by the wheel listeners, e.g. country 2, city 0, county 3
	 * gives "2,0,3"; the city dialog's save button reports it.
	 */
	private String cityCodeTxt;
	/**
	 * Held as a field so the confirm listeners can call getResult on the dialog built by the same
	 * call.
	 */
	MyAlertDialog dialog1;
	CheckBoxList_Adapter adapter;

	/**
	 * One network prompt shared across all callers and activities; toastNotNet and
	 * cancelNetWordDiaolg both read and replace it.
	 */
	private static MyDialog dialog = null;

	/**
	 * Shows the network-off prompt; the confirm button cancels it and opens the system network
	 * settings.
	 */
	public static void toastNotNet(final Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.mydialog,
				null);
		((TextView) view.findViewById(R.id.shop_details_dialog_txt_phone))
				.setText("网络连接未打开,去打开网络");
		view.findViewById(R.id.shop_details_dialog_but_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the static field at click time, so it cancels whichever network
						// dialog is stored then.
						dialog.cancel();
					}
				});
		TextView butOk = (TextView) view
				.findViewById(R.id.shop_details_dialog_but_ok);
		butOk.setText("确定");
		butOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent;
				// On API levels above 10 the Wi-Fi settings action is used; older levels open the
				// settings app's WirelessSettings screen by explicit component.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction(Intent.ACTION_VIEW);
				}
				mContext.startActivity(intent);
			}
		});
		// The first call creates and shows the prompt; later calls act only when the stored prompt
		// is not showing.
		if (dialog == null) {
			dialog = new MyDialog(mContext, R.style.MyDialog);
			dialog.setContentView(view);
			dialog.show();
		} else {
			if (!dialog.isShowing()) {
				// Gets the top task's top activity; if it is the same class as mContext nothing
				// new is shown, otherwise a fresh prompt replaces the stored one for this context.
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
				ComponentName cn = runningTaskInfos.get(0).topActivity;
				String currentActivity = cn.getClassName();
				if (mContext.getClass().getName().equals(currentActivity)) {
					dialog.isShowing();
				} else {
					dialog = new MyDialog(mContext, R.style.MyDialog);
					dialog.setContentView(view);
					dialog.show();
				}
			}

		}

	}

	/**
	 * Nulling the field makes the next toastNotNet call build a new prompt instead of reusing this
	 * one.
	 */
	public static void cancelNetWordDiaolg() {
		if (dialog != null) {
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}

	}

	/**
	 * A null push message ends with a toast and no dialog; an empty or null msg falls back to a
	 * default text.
	 */
	public static void showMsgDialog(Context activity, String msg,
			final MiPushMessage pushMessage) {
		if (pushMessage == null) {
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			return;
		}
		if (msg == null || msg.equals("")) {
			msg = "有新消息，立即去查看";
		}
		// This local dialog shadows the static network prompt, so the cancel button below
		// dismisses only this notice.
		final MyAlertDialog dialog = new MyAlertDialog(activity).builder()
				.setTitle("有新消息").setMsg(msg);
		dialog.setNegativeButton("立即查看", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap hands the push message to the application handler; the notice itself is
				// not dismissed here.
				Message msg = Message.obtain();
				msg.obj = pushMessage;
				// The application handler tells this message apart by MSG_ARRIVED_CLICK, with the
				// push carried in obj.
				msg.what = MyPushMessageReceiver.MSG_ARRIVED_CLICK;
				EHelperApplication.getHandler().sendMessage(msg);
			}
		});
		dialog.setPositiveButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows nothing for a null or empty number; confirm starts ACTION_CALL on "tel:" plus the
	 * number, e.g. "123" becomes "tel:123".
	 */
	public static void showPhone(final Activity activity,
			final String phoneNum) {
		if (phoneNum != null && !phoneNum.equals("")) {
			// Local dialog shadows the static one, so cancel closes only this call confirmation.
			final MyDialog dialog = new MyDialog(activity, R.style.MyDialog);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.mydialog, null);
			TextView phone = (TextView) view
					.findViewById(R.id.shop_details_dialog_txt_phone);
			phone.setText(phoneNum);
			view.findViewById(R.id.shop_details_dialog_but_cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			view.findViewById(R.id.shop_details_dialog_but_ok)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phoneNum));
							activity.startActivity(intent);

						}
					});
			dialog.setContentView(view);
			dialog.show();

		}
	}

	/**
	 * Only inflates and shows the mobile-edit layout; no buttons are wired here.
	 */
	public void showEditMobileDialog(Activity mContext) {
		final MyDialog dialog = new MyDialog(mContext, R.style.MyDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_mobile_edit, null);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * isConfirm is false for cancel with an empty code; code carries the picked value as a string;
	 * every call in this class passes obj as null.
	 */
	public interface OnDialogButListener {
		public void onDialogButClickListener(boolean isConfirm, String code,
				Object obj);
	}

	public void showListDialog(final Activity mContext, String title,
			boolean isSingle, String[] items, List<Integer> defCraftIds,
			final OnDialogButListener onDialogButListener) {
		// The short form passes false for both defaultCheck and startCheck.
		showListDialog(mContext, title, isSingle, false, false, items,
				defCraftIds, onDialogButListener);
	}

	/**
	 * items must be non-null for Arrays.asList. The adapter is kept in a field so the save
	 * listener reads the live selection.
	 */
	public void showListDialog(final Activity mContext, String title,
			boolean isSingle, boolean defaultCheck, boolean startCheck,
			String[] items, List<Integer> defCraftIds,
			final OnDialogButListener onDialogButListener) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_listcheckbox, null);
		final ListView listView = (ListView) view
				.findViewById(R.id.dialogListCheckBox_List);
		// Stored in the field, so calling this again while an earlier list dialog is open makes
		// that dialog's save read the newer adapter.
		adapter = new CheckBoxList_Adapter(mContext,
				Arrays.asList(items), isSingle, defaultCheck,
				startCheck, defCraftIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Row taps toggle the row's checkbox through the ViewHolder the adapter stores as
				// the row tag; a row without that tag would throw here.
				CheckBoxList_Adapter.ViewHolder viewHolder = (CheckBoxList_Adapter.ViewHolder) itemView
						.getTag();
				viewHolder.getCheck()
						.setChecked(!viewHolder.getCheck().isChecked());
			}
		});

		MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
				.setTitle(title).setView(view, 500);

		dialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogButListener.onDialogButClickListener(false, "", null);
			}
		});

		dialog.setPositiveButton("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's selected positions string is passed as the code.
				onDialogButListener.onDialogButClickListener(true,
						adapter.getSelectedPositions(), null);
			}
		});
		dialog.show();
	}

	/**
	 * A single tap reports its zero-based position as a string, e.g. the third row gives "2", then
	 * closes the dialog; there are no buttons.
	 */
	public void showListItemDialog(final Activity mContext, String title,
			String[] items, final OnDialogButListener onDialogButListener) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_listcheckbox, null);

		ListView listView = (ListView) view
				.findViewById(R.id.dialogListCheckBox_List);
		List_Adapter adapter = new List_Adapter(mContext,
				Arrays.asList(items));
		listView.setAdapter(adapter);
		// Local variable shadows the dialog1 field, so the tap listener dismisses this dialog
		// only.
		final MyAlertDialog dialog1 = new MyAlertDialog(mContext).builder()
				.setTitle(title).setView(view, 500);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				onDialogButListener.onDialogButClickListener(true, position + "",
						null);
				dialog1.dismiss();

			}
		});
		dialog1.show();
	}

	public void showBlackList(Context context, String text) {

		final MyDialog dialog = new MyDialog(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_blacklist, null);

		TextView content = (TextView) view
				.findViewById(R.id.dialog_blacklist_text);
		// Concatenating with "" turns a null text into "null" rather than failing.
		content.setText("" + text);

		dialog.setContentView(view);
		dialog.show();
		// Width is set after show, when the window exists; e.g. a GlobalConfig.width of 1080 gives
		// a 1030-pixel dialog.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = GlobalConfig.width - 50;
		dialog.getWindow().setAttributes(lp);
	}

	public void showDateDialog(final Activity mContext, String title,
			final OnDialogButListener onDialogButListener) {
		View timepickerview = LayoutInflater.from(mContext).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		// Starts the wheels at the current date and time; Calendar.MONTH is zero-based, so January
		// is passed as 0.
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);

		MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
				.setTitle(title).setView(timepickerview);

		dialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogButListener.onDialogButClickListener(false, "", null);
			}
		});

		dialog.setPositiveButton("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogButListener.onDialogButClickListener(true,
						wheelMain.getTime(), null);
			}
		});
		dialog.show();
	}

	public void showCityDialog(final Context mContext, String title,
			final OnDialogButListener onDialogButListener) {
		// Any exception while building the wheels is printed and, like a null view, results in no
		// dialog and no callback.
		View view = null;
		try {
			view = getCityDialog(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (view != null) {
			MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
					.setTitle(title).setView(view);

			dialog.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					onDialogButListener.onDialogButClickListener(false, "",
							null);
				}
			});

			dialog.setPositiveButton("保存", new OnClickListener() {

				@Override
				public void onClick(View v) {
					onDialogButListener.onDialogButClickListener(true,
							cityCodeTxt, null);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Each level must be non-null and non-empty in order countries, cities, counties; the first
	 * missing level shows a toast naming it and null is returned.
	 */
	private View getCityDialog(final Context mContext) {
		View contentView = null;
		try {
			countries = EHelperApplication.getInstance().getCountries();
		} catch (NullPointerException e) {
			countries = null;
			e.printStackTrace();
		}
		if (null != countries && countries.length > 0) {
			cities = EHelperApplication.getInstance().getCities();
			if (null != cities && cities.length > 0) {
				ccities = EHelperApplication.getInstance().getCcities();
				if (null != ccities && ccities.length > 0) {
					contentView = LayoutInflater.from(mContext).inflate(
							R.layout.wheelcity_cities_layout, null);

					final WheelView country = (WheelView) contentView
							.findViewById(R.id.wheelcity_country);
					country.setVisibleItems(1);
					country.setViewAdapter(new CountryAdapter(mContext));

					cityView = (WheelView) contentView
							.findViewById(R.id.wheelcity_city);
					cityView.setVisibleItems(0);
					ccityView = (WheelView) contentView
							.findViewById(R.id.wheelcity_ccity);
					ccityView.setVisibleItems(0);

					// A country change reloads the city wheel and shows counties of that country's
					// first city before recording the indexes.
					country.addChangingListener(new OnWheelChangedListener() {
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							System.out.println("country");
							// A country change reloads the city wheel at 0 and the county
							// wheel with that first city's counties.
							updateCities(mContext, cities, newValue);
							updatecCities(mContext, ccities, newValue, 0);
							System.out.println("=" + country.getCurrentItem()
									+ "=" + cityView.getCurrentItem() + "="
									+ ccityView.getCurrentItem());
							cityCodeTxt = country.getCurrentItem() + ","
									+ cityView.getCurrentItem() + ","
									+ ccityView.getCurrentItem();
						}
					});
					// A city change reloads only the county wheel for the current country and the
					// new city.
					cityView.addChangingListener(new OnWheelChangedListener() {
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							System.out.println("city");
							updatecCities(mContext, ccities,
									country.getCurrentItem(), newValue);
							System.out.println("=" + country.getCurrentItem()
									+ "=" + cityView.getCurrentItem() + "="
									+ ccityView.getCurrentItem());
							// cityCodeTxt changes only inside these listeners, so save reports the
							// indexes from the last wheel change.
							cityCodeTxt = country.getCurrentItem() + ","
									+ cityView.getCurrentItem() + ","
									+ ccityView.getCurrentItem();
						}
					});
					ccityView.addChangingListener(new OnWheelChangedListener() {
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							System.out.println("ccity");
							System.out.println("=" + country.getCurrentItem()
									+ "=" + cityView.getCurrentItem() + "="
									+ ccityView.getCurrentItem());
							cityCodeTxt = country.getCurrentItem() + ","
									+ cityView.getCurrentItem() + ","
									+ ccityView.getCurrentItem();
						}
					});

					// Initial positions are set after the listeners are attached; the country
					// wheel starts at index 1.
					country.setCurrentItem(1);
					cityView.setCurrentItem(0);
					ccityView.setCurrentItem(0);
				} else {
					Toast.makeText(mContext, "县级信息获取失败，请重试",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "城市信息获取失败，请重试", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext, "省份信息获取失败，请重试", Toast.LENGTH_LONG).show();
		}
		return contentView;
	}

	/**
	 * Reads the outer countries field on each call, so it follows whatever array getCityDialog
	 * last loaded.
	 */
	public class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Replaces the city wheel's adapter with the chosen country's cities at text size 18 and
	 * resets it to the first city.
	 */
	private void updateCities(Context mContext, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, cities[index]);
		adapter.setTextSize(18);
		cityView.setViewAdapter(adapter);
		cityView.setCurrentItem(0);
	}

	/**
	 * Replaces the county wheel's adapter with counties of the given country and city and resets
	 * it to the first entry.
	 */
	private void updatecCities(Context mContext, String ccities[][][],
			int countryIndex, int cityIndex) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, ccities[countryIndex][cityIndex]);
		adapter.setTextSize(18);
		ccityView.setViewAdapter(adapter);
		ccityView.setCurrentItem(0);
	}

	public void showSetNumberDialog(Context mContext, String title,
			String hint, final OnDialogButListener onDialogButListener) {
		// Input is limited to digits; confirm sends getResult concatenated with "", so a null
		// result arrives as "null". There is no cancel button.
		dialog1 = new MyAlertDialog(mContext).builder().setTitle(title)
				.setEditText(hint).setEditInputType(InputType.TYPE_CLASS_NUMBER)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						onDialogButListener.onDialogButClickListener(true, ""
								+ dialog1.getResult(), null);
					}
				});
		dialog1.show();
	}

	public void showTextDialog(Context mContext, String title, String content,
			boolean isForce, final OnDialogButListener onDialogButListener) {
		dialog1 = new MyAlertDialog(mContext, isForce).builder().setTitle(title)
				.setMsg(content)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						onDialogButListener.onDialogButClickListener(true, ""
								+ dialog1.getResult(), null);
					}
				});
		// A forced dialog gets only the confirm button; otherwise cancel reports false with an
		// empty code.
		if (!isForce) {
			dialog1.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					onDialogButListener
							.onDialogButClickListener(false, "", null);
				}
			});
		}
		dialog1.show();
	}

}
