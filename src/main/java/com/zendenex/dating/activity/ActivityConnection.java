/*
 * Shows two paged lists of users on one screen: a "like you" tab (index 1) and a "you like" tab
 * (index 2), each filled from its own API query in pages of per_page users. Each tab keeps its own
 * list, page number, total, adapter and a flashtype mode. In that mode 1 loads the first page only
 * when the list is empty, 3 appends the next page, and 4 reloads page 1 and replaces the list. Tab
 * clicks, pull-to-refresh, load-more, deletes and four broadcast actions all set these fields and
 * then call the tab's query method, whose callbacks write the results back into the fields that
 * the adapters read. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zendenex.dating.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zendenex.dating.R;
import com.zendenex.dating.common.Dialog_Model;
import com.zendenex.dating.common.WrapContentLinearLayoutManager;
import com.zendenex.dating.model.UserInfo;
import com.zendenex.dating.model.UserInfoList;
import com.zendenex.dating.net.ApiClient;
import com.zendenex.dating.net.BaseCallback;
import com.zendenex.dating.net.Result;
import com.zendenex.dating.recyclerview.SwipeRecyclerView;
import com.zendenex.dating.recyclerview.SwipeRecyclerViewAdapter;
import com.zendenex.dating.utils.CircleTransform;
import com.zendenex.dating.utils.GlideCircleWithBorder;
import com.zendenex.dating.utils.MarketUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityConnection extends ActivityBase implements View.OnClickListener, SwipeRecyclerView.OnRefreshAndLoadListener {
	private Context mContext;
	private LinearLayout layout_title_left;
	private TextView tv_youlike, tv_likeyou, tv_unread_cnt;
	private RelativeLayout layout_youlike, layout_likeyou;

	private LinearLayout layout_refresh;
	/**
	 * Selects the tab: 1 is "like you" and 2 is "you like". It decides which tab is shown and
	 * which list onRefresh, onUpLoad and EndTurnRound act on.
	 */
	private int index = 1;
	private ImageView img_refresh;
	private SwipeRecyclerView listview_youlike;
	private List<UserInfo> userInfoVec_youlike;
	private UserInfoYouLikeAdapter userInfoAdapter_youlike;
    private WrapContentLinearLayoutManager mLayoutManager_youlike;
	/**
	 * Total user count from the last load that replaced the list; the footer compares the loaded
	 * size against it to decide whether more pages remain.
	 */
	private int total_youlike;
	/**
	 * True from the start of a refresh or page load until its callback ends; the list's touch
	 * listener reads it to swallow touches in the meantime.
	 */
	private boolean mIsRefreshing_youlike = false;
	/**
	 * Each request asks for per_page users (20) of page page_youlike. flashtype_youlike holds the
	 * mode of the next QueryYouLikeUsers call: 1, 3 or 4 as described for that method.
	 */
	private int per_page = 20, page_youlike = 1, flashtype_youlike = 1;
	private LinearLayout layout_youlike_data;
	private LinearLayout layout_noinfo_youlike;
	private ImageView img_refresh_youlike;
    private SwipeRefreshLayout mSwipeRefreshWidget_youlike;

	private SwipeRecyclerView listview_likeyou;
	private List<UserInfo> userInfoVec_likeyou;
	private UserInfoLikeYouAdapter userInfoAdapter_likeyou;
    private WrapContentLinearLayoutManager mLayoutManager_likeyou;
	private int total_likeyou;
	private boolean mIsRefreshing_likeyou = false;
	private int page_likeyou = 1, flashtype_likeyou = 1;
	private LinearLayout layout_likeyou_data;
	private LinearLayout layout_noinfo_likeyou;
	private ImageView img_refresh_likeyou;
    private SwipeRefreshLayout mSwipeRefreshWidget_likeyou;

	private MyBroadcastReciver myReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView adds content, or Android throws, so
		// these two calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connection);
		SetContentLayout(findViewById(R.id.layout));
		super.showTopLayout(false);
		super.onCreate(savedInstanceState);
		mContext = this;

		/** 注册broadcast */
		myReceiver = new MyBroadcastReciver();
		// One receiver covers four actions: reload the "you like" list, switch to the "like you"
		// tab, update the unread count, and react to a blocked user; onReceive dispatches on the
		// action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zendenex.dating.refreshlikelist");
		intentFilter.addAction("com.zendenex.dating.turnpage2");
		intentFilter.addAction("com.zendenex.dating.like_unread_cnt");
		intentFilter.addAction("com.zendenex.dating.block_user");
		// Registered on this activity's own context, so onDestroy must unregister this same
		// myReceiver instance.
		mContext.registerReceiver(myReceiver, intentFilter);

		// initParam must run before setView_top because index picks the tab to show and query, and
		// initView must run before both because they write into the views it looks up.
		initParam();
		initView();
		setView_top();
		setView_count();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; without it Android reports the
		// receiver as leaked when the activity is destroyed.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	private void initParam() {
		// Defaults to 1. A value other than 1 or 2 makes setView_top and EndTurnRound show no tab
		// and start no query.
		index = getIntent().getIntExtra("index", 1);
	}

	private void initView() {
		layout_title_left = findViewById(R.id.layout_title_left);
		tv_youlike = findViewById(R.id.tv_youlike);
		tv_likeyou = findViewById(R.id.tv_likeyou);
		layout_youlike_data = findViewById(R.id.layout_youlike_data);
		layout_likeyou_data = findViewById(R.id.layout_likeyou_data);
		layout_noinfo_youlike = findViewById(R.id.layout_noinfo_youlike);
		layout_noinfo_likeyou = findViewById(R.id.layout_noinfo_likeyou);
		img_refresh_youlike = findViewById(R.id.img_refresh_youlike);
		img_refresh_likeyou = findViewById(R.id.img_refresh_likeyou);

		tv_unread_cnt = findViewById(R.id.tv_unread_cnt);

		layout_refresh = findViewById(R.id.layout_refresh);
		img_refresh = findViewById(R.id.img_refresh);

		layout_youlike = findViewById(R.id.layout_youlike);
		layout_likeyou = findViewById(R.id.layout_likeyou);

		layout_youlike.setOnClickListener(this);
		layout_likeyou.setOnClickListener(this);
		img_refresh_youlike.setOnClickListener(this);
		img_refresh_likeyou.setOnClickListener(this);
		layout_title_left.setOnClickListener(this);

		mSwipeRefreshWidget_youlike = findViewById(R.id.swipe_refresh_widget_youlike);
		listview_youlike = findViewById(R.id.listview_youlike);
		mSwipeRefreshWidget_youlike.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		// The pull spinner starts at -50 px and stops at 50 dp converted to pixels, for example
		// 100 px on a display with density 2.0.
		mSwipeRefreshWidget_youlike.setProgressViewOffset(true, -50, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		mSwipeRefreshWidget_youlike.setSize(SwipeRefreshLayout.DEFAULT);
		// The list reports a pull-down as onRefresh and reaching its end as onUpLoad on this
		// activity; both dispatch on index, so only the shown tab is refreshed or paged.
		listview_youlike.setOnRefreshAndLoadListener(mSwipeRefreshWidget_youlike, this);
		listview_youlike.setHasFixedSize(true);
		mLayoutManager_youlike = new WrapContentLinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
		listview_youlike.setLayoutManager(mLayoutManager_youlike);
		listview_youlike.setItemAnimator(new DefaultItemAnimator());
		// Returning true consumes every touch while mIsRefreshing_youlike is set, so the list
		// can't be scrolled into a second load-more or pull before the running request's callback
		// clears the flag.
		listview_youlike.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsRefreshing_youlike;
			}
		});

		mSwipeRefreshWidget_likeyou = findViewById(R.id.swipe_refresh_widget_likeyou);
		listview_likeyou = findViewById(R.id.listview_likeyou);
		mSwipeRefreshWidget_likeyou.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshWidget_likeyou.setProgressViewOffset(true, -50, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		mSwipeRefreshWidget_likeyou.setSize(SwipeRefreshLayout.DEFAULT);
		listview_likeyou.setOnRefreshAndLoadListener(mSwipeRefreshWidget_likeyou, this);
		listview_likeyou.setHasFixedSize(true);
		mLayoutManager_likeyou = new WrapContentLinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
		listview_likeyou.setLayoutManager(mLayoutManager_likeyou);
		listview_likeyou.setItemAnimator(new DefaultItemAnimator());
		// Same touch rule as the "you like" list, driven by mIsRefreshing_likeyou.
		listview_likeyou.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsRefreshing_likeyou;
			}
		});

	}

	/**
	 * This shows the tab chosen by index and starts that tab's query as a first load (flashtype 1),
	 * so a first visit loads data and a later visit with data already loaded does nothing.
	 */
	private void setView_top() {
		if (index == 1) {
			layout_likeyou.setBackgroundResource(R.drawable.main_top_left_on);
			layout_youlike.setBackgroundResource(R.drawable.main_top_right_off);
			tv_likeyou.setTextColor(getResources().getColor(R.color.textcolor_blue));
			tv_youlike.setTextColor(getResources().getColor(R.color.white));
			layout_likeyou_data.setVisibility(View.VISIBLE);
			layout_youlike_data.setVisibility(View.GONE);
			flashtype_likeyou = 1;
			QueryLikeYouUsers();
		} else if (index == 2) {
			layout_likeyou.setBackgroundResource(R.drawable.main_top_left_off);
			layout_youlike.setBackgroundResource(R.drawable.main_top_right_on);
			tv_likeyou.setTextColor(getResources().getColor(R.color.white));
			tv_youlike.setTextColor(getResources().getColor(R.color.textcolor_blue));
			layout_likeyou_data.setVisibility(View.GONE);
			layout_youlike_data.setVisibility(View.VISIBLE);
			flashtype_youlike = 1;
			QueryYouLikeUsers();
		}
	}

	/**
	 * The badge shows the stored "like_unviewed_cnt" capped at the text "99": 150 shows "99", 7
	 * shows "7", and 0 or a negative value hides the badge.
	 */
	private void setView_count() {
		int cnt = sp.getInt("like_unviewed_cnt", 0);
		if (cnt > 0) {
			tv_unread_cnt.setVisibility(View.VISIBLE);
			if (cnt > 99) {
				tv_unread_cnt.setText("99");
			} else {
				tv_unread_cnt.setText(String.valueOf(cnt));
			}
		} else {
			tv_unread_cnt.setVisibility(View.GONE);
		}
	}

	/**
	 * A full-screen spinner replaces both tabs' content; only the flashtype 1 path calls this, so
	 * pull-refresh and load-more keep the list on screen.
	 */
	private void StartTurnRound() {
		layout_youlike_data.setVisibility(View.GONE);
		layout_likeyou_data.setVisibility(View.GONE);
		layout_refresh.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.turnaround);
		operatingAnim.setInterpolator(new LinearInterpolator());
		img_refresh.startAnimation(operatingAnim);
	}

	/**
	 * Brings back only the tab that index selects at the time the answer arrives, which may differ
	 * from the tab whose load started the spinner.
	 */
	private void EndTurnRound() {
		if (index == 1) {
			layout_likeyou_data.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			layout_youlike_data.setVisibility(View.VISIBLE);
		}
		layout_refresh.setVisibility(View.GONE);
		img_refresh.clearAnimation();
	}

	/**
	 * The mode decides the request. With 1, page_youlike is fetched behind the full-screen
	 * spinner, but only when the list is null or empty; otherwise nothing is sent. With 3 or 4 the
	 * page is fetched without the spinner: 4 replaces the list and 3 appends to it. Any other
	 * value sends nothing. For example, after onUpLoad the mode is 3 and the page is 2, which asks
	 * for users 21 to 40.
	 */
	private void QueryYouLikeUsers() {
		if (flashtype_youlike == 1) {
			if (userInfoVec_youlike == null || userInfoVec_youlike.size() <= 0) {
				StartTurnRound();
				ApiClient.getApiService().queryYouLikeUsers(token, page_youlike, per_page)
						.enqueue(new BaseCallback<UserInfoList>() {
							@Override
							protected void onSuccess(Call<Result<UserInfoList>> call, UserInfoList data) {
								EndTurnRound();
								mIsRefreshing_youlike = false;
								mSwipeRefreshWidget_youlike.setRefreshing(false);
								if (data != null) {
									// The list and total are replaced and a new adapter is set, so
									// the view rebinds from the top. Null or empty users switch to
									// the no-info layout. A null data leaves every view except the
									// spinner as it was.
									userInfoVec_youlike = data.users;
									total_youlike = data.total;
									if (userInfoVec_youlike != null && userInfoVec_youlike.size() > 0) {
										mSwipeRefreshWidget_youlike.setVisibility(View.VISIBLE);
										layout_noinfo_youlike.setVisibility(View.GONE);
										userInfoAdapter_youlike = new UserInfoYouLikeAdapter();
										listview_youlike.setAdapter(userInfoAdapter_youlike);
									} else {
										mSwipeRefreshWidget_youlike.setVisibility(View.GONE);
										layout_noinfo_youlike.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							protected void onFail(Call<Result<UserInfoList>> call, @Nullable Throwable t, @Nullable Response<Result<UserInfoList>> response) {
								// Reached only when the list was empty, so falling back to the
								// no-info layout drops no shown users.
								EndTurnRound();
								mIsRefreshing_youlike = false;
								mSwipeRefreshWidget_youlike.setRefreshing(false);
								mSwipeRefreshWidget_youlike.setVisibility(View.GONE);
								layout_noinfo_youlike.setVisibility(View.VISIBLE);
							}
						});
			}
		} else if (flashtype_youlike == 3 || flashtype_youlike == 4) {
			// The mode and page are captured at send time, because another load, refresh or
			// broadcast may change the fields before this answer comes back.
			final int flashtype = flashtype_youlike, page = page_youlike;
			ApiClient.getApiService().queryYouLikeUsers(token, page_youlike, per_page)
					.enqueue(new BaseCallback<UserInfoList>() {
						@Override
						protected void onSuccess(Call<Result<UserInfoList>> call, UserInfoList data) {
							mIsRefreshing_youlike = false;
							mSwipeRefreshWidget_youlike.setRefreshing(false);
							if (data != null) {
								// The flashtype is the one that the request was sent with.
								if (flashtype == 4) {
									userInfoVec_youlike = data.users;
									total_youlike = data.total;
									if (userInfoVec_youlike != null && userInfoVec_youlike.size() > 0) {
										mSwipeRefreshWidget_youlike.setVisibility(View.VISIBLE);
										layout_noinfo_youlike.setVisibility(View.GONE);
										userInfoAdapter_youlike = new UserInfoYouLikeAdapter();
										listview_youlike.setAdapter(userInfoAdapter_youlike);
									} else {
										mSwipeRefreshWidget_youlike.setVisibility(View.GONE);
										layout_noinfo_youlike.setVisibility(View.VISIBLE);
									}
								} else {
									//-> 加载
									listview_youlike.completeLoad();
									// A page is added only to the list that it follows: a reload
									// started since then has replaced that list.
									if (data.users != null && page == page_youlike) {
										// Users are appended in the order the server sent them,
										// and total is left unchanged. For example, with 20
										// loaded, page 2 returning 20 and total 40, the list holds
										// 40 and the footer spinner is then hidden.
										for (int i = 0; i < data.users.size(); i++) {
											userInfoVec_youlike.add(data.users.get(i));
										}
										// Rebinds every row, including the footer, which re-checks
										// the loaded size against total_youlike.
										userInfoAdapter_youlike.notifyDataSetChanged();
									}
								}
							}
						}

						@Override
						protected void onFail(Call<Result<UserInfoList>> call, @Nullable Throwable t, @Nullable Response<Result<UserInfoList>> response) {
							mIsRefreshing_youlike = false;
							mSwipeRefreshWidget_youlike.setRefreshing(false);
							// A failed load-more undoes the page step taken in onUpLoad: if page 3
							// fails, page_youlike goes back to 2 and the next scroll asks for page
							// 3 again. This is skipped if a refresh has reset the page since. A
							// failed refresh (mode 4) only clears the flags and keeps the shown
							// list.
							if (flashtype == 3) {
								listview_youlike.completeLoad();
								if (page == page_youlike) {
									page_youlike--;
								}
							}
						}
					});
		}
	}

	/**
	 * Same modes and callback handling as QueryYouLikeUsers, applied to the "like you" fields,
	 * list and API query.
	 */
	private void QueryLikeYouUsers() {
		if (flashtype_likeyou == 1) {
			if (userInfoVec_likeyou == null || userInfoVec_likeyou.size() <= 0) {
				StartTurnRound();
				ApiClient.getApiService().queryLikeYouUsers(token, page_likeyou, per_page)
						.enqueue(new BaseCallback<UserInfoList>() {
							@Override
							protected void onSuccess(Call<Result<UserInfoList>> call, UserInfoList data) {
								EndTurnRound();
								mIsRefreshing_likeyou = false;
								mSwipeRefreshWidget_likeyou.setRefreshing(false);
								if (data != null) {
									userInfoVec_likeyou = data.users;
									total_likeyou = data.total;
									if (userInfoVec_likeyou != null && userInfoVec_likeyou.size() > 0) {
										mSwipeRefreshWidget_likeyou.setVisibility(View.VISIBLE);
										layout_noinfo_likeyou.setVisibility(View.GONE);
										userInfoAdapter_likeyou = new UserInfoLikeYouAdapter();
										listview_likeyou.setAdapter(userInfoAdapter_likeyou);
									} else {
										mSwipeRefreshWidget_likeyou.setVisibility(View.GONE);
										layout_noinfo_likeyou.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							protected void onFail(Call<Result<UserInfoList>> call, @Nullable Throwable t, @Nullable Response<Result<UserInfoList>> response) {
								EndTurnRound();
								mIsRefreshing_likeyou = false;
								mSwipeRefreshWidget_likeyou.setRefreshing(false);
								mSwipeRefreshWidget_likeyou.setVisibility(View.GONE);
								layout_noinfo_likeyou.setVisibility(View.VISIBLE);
							}
						});
			}
		} else if (flashtype_likeyou == 3 || flashtype_likeyou == 4) {
			// Mode and page captured at send time, as in the "you like" query, so late answers are
			// judged by what they were sent with.
			final int flashtype = flashtype_likeyou, page = page_likeyou;
			ApiClient.getApiService().queryLikeYouUsers(token, page_likeyou, per_page)
					.enqueue(new BaseCallback<UserInfoList>() {
						@Override
						protected void onSuccess(Call<Result<UserInfoList>> call, UserInfoList data) {
							mIsRefreshing_likeyou = false;
							mSwipeRefreshWidget_likeyou.setRefreshing(false);
							if (data != null) {
								if (flashtype == 4) {
									userInfoVec_likeyou = data.users;
									total_likeyou = data.total;
									if (userInfoVec_likeyou != null && userInfoVec_likeyou.size() > 0) {
										mSwipeRefreshWidget_likeyou.setVisibility(View.VISIBLE);
										layout_noinfo_likeyou.setVisibility(View.GONE);
										userInfoAdapter_likeyou = new UserInfoLikeYouAdapter();
										listview_likeyou.setAdapter(userInfoAdapter_likeyou);
									} else {
										mSwipeRefreshWidget_likeyou.setVisibility(View.GONE);
										layout_noinfo_likeyou.setVisibility(View.VISIBLE);
									}
								} else {
									//-> 加载
									listview_likeyou.completeLoad();
									// A page is added only to the list that it follows: a reload
									// started since then has replaced that list.
									if (data.users != null && page == page_likeyou) {
										// Appends the page only if page_likeyou still matches, for
										// example 20 loaded plus page 2's 20 gives 40.
										for (int i = 0; i < data.users.size(); i++) {
											userInfoVec_likeyou.add(data.users.get(i));
										}
										userInfoAdapter_likeyou.notifyDataSetChanged();
									}
								}
							}
						}

						@Override
						protected void onFail(Call<Result<UserInfoList>> call, @Nullable Throwable t, @Nullable Response<Result<UserInfoList>> response) {
							mIsRefreshing_likeyou = false;
							mSwipeRefreshWidget_likeyou.setRefreshing(false);
							if (flashtype == 3) {
								listview_likeyou.completeLoad();
								// Steps page_likeyou back after a failed load-more, unless a
								// refresh has already reset it to 1.
								if (page == page_likeyou) {
									page_likeyou--;
								}
							}
						}
					});
		}
	}

	/**
	 * Shows the loading dialog when one exists and asks the server to remove to_id from the "you
	 * like" list. On success onRefresh reloads page 1 of whichever tab index selects. The dialog
	 * is stopped on both outcomes.
	 */
	private void DeleteYouLike(int to_id) {
		if (dialog_loading != null) {
			dialog_loading.create().show();
		}
		ApiClient.getApiService().deleteYouLikeList(token, to_id)
				.enqueue(new BaseCallback<Void>() {
					@Override
					protected void onSuccess(Call<Result<Void>> call, Void data) {
						if (dialog_loading != null) {
							dialog_loading.DialogStop();
						}
						onRefresh();
					}

					@Override
					protected void onFail(Call<Result<Void>> call, @Nullable Throwable t, @Nullable Response<Result<Void>> response) {
						if (dialog_loading != null) {
							dialog_loading.DialogStop();
						}
						// After stopping the dialog, the failure goes on to BaseCallback's default
						// handling.
						super.onFail(call, t, response);
					}
				});
	}

	/**
	 * Same flow as DeleteYouLike, but it removes to_id from the "like you" list through
	 * deleteLikeYouList.
	 */
	private void DeleteLikeYou(int to_id) {
		if (dialog_loading != null) {
			dialog_loading.create().show();
		}
		ApiClient.getApiService().deleteLikeYouList(token, to_id)
				.enqueue(new BaseCallback<Void>() {
					@Override
					protected void onSuccess(Call<Result<Void>> call, Void data) {
						if (dialog_loading != null) {
							dialog_loading.DialogStop();
						}
						onRefresh();
					}

					@Override
					protected void onFail(Call<Result<Void>> call, @Nullable Throwable t, @Nullable Response<Result<Void>> response) {
						if (dialog_loading != null) {
							dialog_loading.DialogStop();
						}
						super.onFail(call, t, response);
					}
				});
	}

	/**
	 * A tab header re-runs setView_top only when the tab actually changes. The refresh icons force
	 * mode 1, which sends a request only when that tab's list is empty. The title's left area
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == layout_likeyou) {
			if (index != 1) {
				index = 1;
				setView_top();
			}
		} else if (v == layout_youlike) {
			if (index != 2) {
				index = 2;
				setView_top();
			}
		} else if (v == img_refresh_youlike) {
			flashtype_youlike = 1;
			QueryYouLikeUsers();
		} else if (v == img_refresh_likeyou) {
			flashtype_likeyou = 1;
			QueryLikeYouUsers();
		} else if (v == layout_title_left) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and returning true keeps the default back handling
		// from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUpLoad() {
		if (index == 1) {
			mIsRefreshing_likeyou = true;
			flashtype_likeyou = 3;
			page_likeyou++;
			QueryLikeYouUsers();
		} else if (index == 2) {
			mIsRefreshing_youlike = true;
			flashtype_youlike = 3;
			page_youlike++;
			QueryYouLikeUsers();
		}
	}

	@Override
	public void onRefresh() {
		if (index == 1) {
			mIsRefreshing_likeyou = true;
			flashtype_likeyou = 4;
			page_likeyou = 1;
			QueryLikeYouUsers();
		} else if (index == 2) {
			mIsRefreshing_youlike = true;
			flashtype_youlike = 4;
			page_youlike = 1;
			QueryYouLikeUsers();
		}
	}

	/**
	 * Adapter for the "you like" rows; it reads the activity's userInfoVec_youlike and
	 * total_youlike on every call instead of holding its own copy.
	 */
	public class UserInfoYouLikeAdapter extends SwipeRecyclerViewAdapter {

		public class ItemViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_name;
			public ImageView img_head, img_like, img_message, img_sex, img_renzheng, img_vip, img_online;
			public LinearLayout layout_item;

			public ItemViewHolder(View itemView) {
				super(itemView);
				img_head = itemView.findViewById(R.id.img_head);
				img_like = itemView.findViewById(R.id.img_like);
				img_message = itemView.findViewById(R.id.img_message);
				tv_name = itemView.findViewById(R.id.tv_name);
				img_sex = itemView.findViewById(R.id.img_sex);
				layout_item = itemView.findViewById(R.id.layout_item);
				img_renzheng = itemView.findViewById(R.id.img_renzheng);
				img_vip = itemView.findViewById(R.id.img_vip);
				img_online = itemView.findViewById(R.id.img_online);
			}

		}

		/**
		 * View type codes returned by getItemViewType and matched in onCreateItemViewHolder; they
		 * must stay distinct.
		 */
		protected static final int TYPE_ITEM = 10;
		private static final int TYPE_FOOTER =  1;
		private static final int TYPE_NULL = -1;

		@Override
		public int GetItemCount() {
			return userInfoVec_youlike.size();
		}

		@Override
		public int getItemViewType(int position) {
			// The last adapter position becomes the loading footer when isFullScreen is set, and
			// otherwise a blank placeholder; every earlier position is a user row.
			if(!isFullScreen && position+1 == getItemCount()) {
				//表示为有底部行的场景
				return TYPE_NULL;
			} else if(isFullScreen && position+1 == getItemCount()) {
				//表示为fullScreen情况
				return TYPE_FOOTER;
			} else {
				return TYPE_ITEM;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			// For a view type other than the three codes, the holder stays null.
			RecyclerView.ViewHolder holder = null;
			if(viewType == TYPE_FOOTER) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_footer, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The footer holder is kept in the inherited footerHolder field as well as
				// returned.
				footerHolder = new SwipeRecyclerViewAdapter.FooterViewHolder(view);
				holder = footerHolder;
			} else if(viewType == TYPE_NULL) {
				holder = new NullViewHolder(new TextView(parent.getContext()));
			} else if(viewType == TYPE_ITEM) {
				// Inflated without a parent, so the root's layout attributes aren't applied; the
				// explicit MATCH_PARENT width makes each row span the list.
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youlike, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ItemViewHolder(view);
			}
			return holder;
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof FooterViewHolder) {
				FooterViewHolder h = (FooterViewHolder)holder;
				// The footer spinner is hidden once every user is loaded: 40 loaded of total 40
				// hides it, while 20 of 45 starts it rotating if it is visible and isComplete is
				// false.
				if(userInfoVec_youlike.size() >= total_youlike) {
					h.footerRiv.setVisibility(View.GONE);
				} else {
					if(h.footerRiv.getVisibility() == View.VISIBLE) {
						if(!isComplete) {
							h.footerRiv.startRotate();
						}
					}
				}
			} else if (holder instanceof ItemViewHolder) {
				// Item positions index the list directly, since user rows occupy the positions
				// below the footer slot.
				final UserInfo model = userInfoVec_youlike.get(position);

				((ItemViewHolder)holder).img_like.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(model.photo_url)) {
					// VIP photos load through Glide with a 3-wide border in vip_color and disk
					// caching off; other photos load through Picasso cropped to a circle. Both
					// show head_default while loading, and an empty photo_url starts no load.
					if (model.is_vip == 1) {
						RequestOptions options = new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.transform(new GlideCircleWithBorder(mContext, 3, getResources().getColor(R.color.vip_color)))
								.placeholder(R.mipmap.head_default);
						Glide.with(mContext).load(model.photo_url)
								.apply(options)
								.into(((ItemViewHolder)holder).img_head);
					} else {
						Picasso.with(mContext).load(model.photo_url)
								.placeholder(R.mipmap.head_default)
								.transform(new CircleTransform())
								.into(((ItemViewHolder)holder).img_head);
					}
				}

				((ItemViewHolder)holder).img_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A status of 1 gives a toast instead of opening the profile; otherwise
						// the profile opens with show_like false.
						if (model.status == 1) {//禁用
							Toast.makeText(mContext, getResources().getString(R.string.disable_account_tip_1), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityUserHomePage.class);
							intent.putExtra("user_id", model.user_id);
							intent.putExtra("nickname", model.nickname);
							intent.putExtra("show_like", false);
							startActivity(intent);
						}
					}
				});
				((ItemViewHolder)holder).tv_name.setText(model.nickname);
				// A gender other than 1 or 2 leaves img_sex as it was.
				if (model.gender == 1) {//男
					((ItemViewHolder)holder).img_sex.setImageResource(R.mipmap.male);
				} else if (model.gender == 2) {//女
					((ItemViewHolder)holder).img_sex.setImageResource(R.mipmap.female);
				}

				if (model.verified == 1) {
					((ItemViewHolder)holder).img_renzheng.setVisibility(View.VISIBLE);
				} else {
					((ItemViewHolder)holder).img_renzheng.setVisibility(View.GONE);
				}

				// The online dot shows for any nonzero is_online.
				if (model.is_online == 0) {//离线
					((ItemViewHolder)holder).img_online.setVisibility(View.GONE);
				} else {
					((ItemViewHolder)holder).img_online.setVisibility(View.VISIBLE);
				}

				if (model.is_vip == 1) {
					((ItemViewHolder)holder).img_vip.setVisibility(View.VISIBLE);
				} else {
					((ItemViewHolder)holder).img_vip.setVisibility(View.GONE);
				}

				((ItemViewHolder)holder).img_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (model.status == 1) {//禁用
							Toast.makeText(mContext, getResources().getString(R.string.disable_account_tip_1), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityMessage.class);
							intent.putExtra("user_id", model.user_id);
							startActivity(intent);
						}
					}
				});
				((ItemViewHolder)holder).layout_item.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The long press asks for confirmation, and only the positive button calls
						// DeleteYouLike with the row's user_id.
						Dialog_Model.Builder builder = new Dialog_Model.Builder(mContext);
						builder.setCannel(true);
						builder.setTitle(getResources().getString(R.string.message_delete_tip));
						builder.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DeleteYouLike(model.user_id);
										dialog.dismiss();
									}
								});
						builder.create().show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			}
		}
	}

	/**
	 * Adapter for the "like you" rows, reading userInfoVec_likeyou and total_likeyou. It shares
	 * the item_youlike row layout but adds an unviewed marker and a VIP check before a profile can
	 * be opened.
	 */
	public class UserInfoLikeYouAdapter extends SwipeRecyclerViewAdapter {

		public class ItemViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_name;
			public ImageView img_head, img_like, img_message, img_sex, img_likeme, img_renzheng, img_vip, img_online;
			public LinearLayout layout_item;

			public ItemViewHolder(View itemView) {
				super(itemView);
				layout_item = itemView.findViewById(R.id.layout_item);
				img_head = itemView.findViewById(R.id.img_head);
				img_like = itemView.findViewById(R.id.img_like);
				img_message = itemView.findViewById(R.id.img_message);
				tv_name = itemView.findViewById(R.id.tv_name);
				img_sex = itemView.findViewById(R.id.img_sex);
				img_likeme = itemView.findViewById(R.id.img_likeme);
				img_renzheng = itemView.findViewById(R.id.img_renzheng);
				img_vip = itemView.findViewById(R.id.img_vip);
				img_online = itemView.findViewById(R.id.img_online);
			}

		}

		protected static final int TYPE_ITEM = 10;
		private static final int TYPE_FOOTER =  1;
		private static final int TYPE_NULL = -1;

		@Override
		public int GetItemCount() {
			return userInfoVec_likeyou.size();
		}

		@Override
		public int getItemViewType(int position) {
			if(!isFullScreen && position+1 == getItemCount()) {
				//表示为有底部行的场景
				return TYPE_NULL;
			} else if(isFullScreen && position+1 == getItemCount()) {
				//表示为fullScreen情况
				return TYPE_FOOTER;
			} else {
				return TYPE_ITEM;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			if(viewType == TYPE_FOOTER) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_footer, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				footerHolder = new SwipeRecyclerViewAdapter.FooterViewHolder(view);
				holder = footerHolder;
			} else if(viewType == TYPE_NULL) {
				holder = new NullViewHolder(new TextView(parent.getContext()));
			} else if(viewType == TYPE_ITEM) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youlike, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ItemViewHolder(view);
			}
			return holder;
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof FooterViewHolder) {
				FooterViewHolder h = (FooterViewHolder)holder;
				// Hides the footer spinner once the loaded "like you" count reaches total_likeyou.
				if(userInfoVec_likeyou.size() >= total_likeyou) {
					h.footerRiv.setVisibility(View.GONE);
				} else {
					if(h.footerRiv.getVisibility() == View.VISIBLE) {
						if(!isComplete) {
							h.footerRiv.startRotate();
						}
					}
				}
			} else if (holder instanceof ItemViewHolder) {
				// Positions index userInfoVec_likeyou directly, as in the "you like" adapter.
				final UserInfo model = userInfoVec_likeyou.get(position);

				((ItemViewHolder)holder).img_like.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(model.photo_url)) {

					if (model.is_vip == 1) {
						RequestOptions options = new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.transform(new GlideCircleWithBorder(mContext, 3, getResources().getColor(R.color.vip_color)))
								.placeholder(R.mipmap.head_default);
						Glide.with(mContext).load(model.photo_url)
								.apply(options)
								.into(((ItemViewHolder)holder).img_head);
					} else {
						Picasso.with(mContext).load(model.photo_url)
								.placeholder(R.mipmap.head_default)
								.transform(new CircleTransform())
								.into(((ItemViewHolder)holder).img_head);
					}
				}

				((ItemViewHolder)holder).img_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (model.status == 1) {//禁用
							Toast.makeText(mContext, getResources().getString(R.string.disable_account_tip_1), Toast.LENGTH_SHORT).show();
						} else {
							// Opening a profile here needs a nonzero "is_vip" stored in sp.
							// Otherwise the user is sent to ActivityPayVIP_New when
							// MarketUtils.CheckSupportGooglePlay returns true, or gets a
							// non-cancellable zhifu_tip dialog.
							if (sp.getInt("is_vip", 0) == 0) {
								if (MarketUtils.CheckSupportGooglePlay(mContext)) {
									Intent intent = new Intent();
									intent.setClass(mContext, ActivityPayVIP_New.class);
									startActivity(intent);
								} else {
									Dialog_Model.Builder builder_1 = new Dialog_Model.Builder(mContext);
									builder_1.setCannel(false);
									builder_1.setMessage(getResources().getString(R.string.zhifu_tip));
									builder_1.setPositiveButton(getResources().getString(R.string.done),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									builder_1.create().show();
								}
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ActivityUserHomePage.class);
								intent.putExtra("user_id", model.user_id);
								intent.putExtra("nickname", model.nickname);
								intent.putExtra("show_like", false);
								startActivity(intent);
							}
						}
					}
				});
				// img_likeme marks users whose is_viewed is 0.
				if (model.is_viewed == 0) {
					((ItemViewHolder)holder).img_likeme.setVisibility(View.VISIBLE);
				} else {
					((ItemViewHolder)holder).img_likeme.setVisibility(View.GONE);
				}

				if (model.is_online == 0) {//离线
					((ItemViewHolder)holder).img_online.setVisibility(View.GONE);
				} else {
					((ItemViewHolder)holder).img_online.setVisibility(View.VISIBLE);
				}
				((ItemViewHolder)holder).tv_name.setText(model.nickname);
				if (model.gender == 1) {//男
					((ItemViewHolder)holder).img_sex.setImageResource(R.mipmap.male);
				} else if (model.gender == 2) {//女
					((ItemViewHolder)holder).img_sex.setImageResource(R.mipmap.female);
				}

				if (model.verified == 1) {
					((ItemViewHolder)holder).img_renzheng.setVisibility(View.VISIBLE);
				} else {
					((ItemViewHolder)holder).img_renzheng.setVisibility(View.GONE);
				}

				if (model.is_vip == 1) {
					((ItemViewHolder)holder).img_vip.setVisibility(View.VISIBLE);
				} else {
					((ItemViewHolder)holder).img_vip.setVisibility(View.GONE);
				}

				((ItemViewHolder)holder).img_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (model.status == 1) {//禁用
							Toast.makeText(mContext, getResources().getString(R.string.disable_account_tip_1), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityMessage.class);
							intent.putExtra("user_id", model.user_id);
							startActivity(intent);
						}
					}
				});
				((ItemViewHolder)holder).layout_item.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Dialog_Model.Builder builder = new Dialog_Model.Builder(mContext);
						builder.setCannel(true);
						builder.setTitle(getResources().getString(R.string.message_delete_tip));
						builder.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming removes this user through DeleteLikeYou,
										// which then refreshes the tab that index selects.
										DeleteLikeYou(model.user_id);
										dialog.dismiss();
									}
								});
						builder.create().show();
						// Returning false leaves the long press unconsumed, as in the "you like"
						// list.
						return false;
					}
				});
			}
		}
	}

	/**接收广播*/
	public class MyBroadcastReciver extends BroadcastReceiver{
		/**
		 * Dispatches on the action string; each branch sets a tab's mode and page and then runs
		 * that tab's query.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads page 1 of "you like" whichever tab is shown, without the full-screen
			// spinner.
			if(action.equals("com.zendenex.dating.refreshlikelist")){
				mIsRefreshing_youlike = true;
				flashtype_youlike = 4;
				page_youlike = 1;
				QueryYouLikeUsers();
			} else if (action.equals("com.zendenex.dating.turnpage2")) {
				// This switches to the "like you" tab and loads it if its list is empty.
				index = 1;
				setView_top();
			} else if (action.equals("com.zendenex.dating.like_unread_cnt")) {
				// Updates the badge from the "cnt" extra with the same 99 cap as setView_count,
				// then reloads "like you" from page 1.
				int cnt = intent.getIntExtra("cnt", 0);
				if (cnt > 0) {
					tv_unread_cnt.setVisibility(View.VISIBLE);
					if (cnt > 99) {
						tv_unread_cnt.setText("99");
					} else {
						tv_unread_cnt.setText(String.valueOf(cnt));
					}
				} else {
					tv_unread_cnt.setVisibility(View.GONE);
				}
				mIsRefreshing_likeyou = true;
				flashtype_likeyou = 4;
				page_likeyou = 1;
				QueryLikeYouUsers();
			} else if (action.equals("com.zendenex.dating.block_user")) {
				// Each tab is reloaded only if its adapter exists, that is, only if an earlier
				// load returned users. The pull spinner is shown only on the tab that is currently
				// visible.
				if (userInfoAdapter_likeyou != null) {
					if (index == 1) {
						mSwipeRefreshWidget_likeyou.setRefreshing(true);
					}
					mIsRefreshing_likeyou = true;
					flashtype_likeyou = 4;
					page_likeyou = 1;
					QueryLikeYouUsers();
				}
				if (userInfoAdapter_youlike != null) {
					if (index == 2) {
						mSwipeRefreshWidget_youlike.setRefreshing(true);
					}
					mIsRefreshing_youlike = true;
					flashtype_youlike = 4;
					page_youlike = 1;
					QueryYouLikeUsers();
				}
			}
		}
	}

}
