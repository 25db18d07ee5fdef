/*
 * Stand-in for the app's backend: the remote methods that RemoteCentralMobileFacadeServiceImpl
 * calls, answered from what earlier calls stored in memory. Each public method takes the Trader
 * and the UserVO first, as the protocol sends them, and is found by its remote name.
 */
package com.obtemex.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obtemex.interfaces.net.XStreamUtil;
import com.obtemex.interfaces.vo.outassintant.common.DownloadInfo;
import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;
import com.obtemex.interfaces.vo.outassintant.common.Trader;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.FootingComment;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.FeedBack;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.interfaces.vo.outassintant.user.VerifyCodeVO;
import com.obtemex.interfaces.vo.outassintant.weather.ForecastVO;
import com.obtemex.interfaces.vo.outassintant.weather.WeatherVO;
import com.obtemex.outassistant.android.util.StringUtil;

public class Facade {
	/** How far "nearby" reaches. */
	static final double NEARBY_METRES = 5000;
	private final String baseUrl;
	/** The latest client version and its update terms; settings outassistant.standin.version/force/desc. */
	private String latestVersion = System.getProperty("outassistant.standin.version", "1.0.1");
	private String forceUpdate = System.getProperty("outassistant.standin.force", "0");
	private String updateDesc = System.getProperty("outassistant.standin.desc", "");

	private final List<UserVO> users = new ArrayList<UserVO>();
	/** Each user's last reported position (latitude, longitude), from the UserVO of every call. */
	private final Map<Long, double[]> positions = new HashMap<Long, double[]>();
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private String latestVerifyCode;
	private final List<Friend> friends = new ArrayList<Friend>();
	private final List<FeedBack> feedbacks = new ArrayList<FeedBack>();
	private final List<TripLine> lines = new ArrayList<TripLine>();
	private final List<TripSign> signs = new ArrayList<TripSign>();
	private final List<FootingComment> comments = new ArrayList<FootingComment>();
	private final List<TripMember> members = new ArrayList<TripMember>();
	private final List<Messages> messages = new ArrayList<Messages>();
	private final List<TripInvite> invites = new ArrayList<TripInvite>();
	private long nextId = 1;

	Facade(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public synchronized void setLatestVersion(String version, String force, String desc) {
		latestVersion = version;
		forceUpdate = force;
		updateDesc = desc;
	}

	synchronized byte[] getPackageBytes() {
		return ("outassistant " + latestVersion).getBytes();
	}

	/** -1, 0 or 1 as dotted version a is before, equal to or after b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** Rows of the request's page (startNum, pageSize; no size: all), with the paging fields filled. */
	static <T> Page<T> page(List<T> rows, ResponseOjb request) {
		long size = request.getPageSize() == null || request.getPageSize() <= 0 ? Math.max(rows.size(), 1) : request.getPageSize();
		long start = request.getStartNum() == null ? 0 : Math.max(0, request.getStartNum());
		Page<T> page = new Page<T>();
		page.setObjList(new ArrayList<T>(rows.subList((int) Math.min(start, rows.size()), (int) Math.min(start + size, rows.size()))));
		page.setTotalSize((long) rows.size());
		page.setTotalPage((rows.size() + size - 1) / size);
		// the page number is the caller's own count (some count from 0, some from 1), handed back
		page.setCurrentPage(request.getCurrentPage() == null ? 0L : request.getCurrentPage());
		return page;
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		return (T) XStreamUtil.xmlToObject(XStreamUtil.objectToXml(o));
	}

	static boolean is(String value, String expected) {
		return expected.equals(value);
	}

	// ------------------------------------------------------------------ start

	public synchronized DownloadInfo clientLoading(Trader trader, UserVO user) {
		DownloadInfo info = new DownloadInfo();
		info.setErrCode(ErrorCodeVO.OK);
		info.setClientSystem(trader.getClientSystem());
		info.setAppName(trader.getAppName());
		info.setClient_version_code(trader.getClientVersionName());
		info.setServer_vresion_code(latestVersion);
		boolean newer = trader.getClientVersionName() == null || !trader.getClientVersionName().matches("[0-9.]+")
				|| compareVersions(latestVersion, trader.getClientVersionName()) > 0;
		info.setIsNewVersion(newer ? 1L : 0L);
		info.setIsForceUpdate(forceUpdate);
		info.setDescinfo(updateDesc);
		info.setDownloadUrl(baseUrl + StandInServer.DOWNLOAD_PATH + "outassistant-" + latestVersion + ".apk");
		return info;
	}

	// ------------------------------------------------------------------ users

	/** The code of the newest captcha that getVerifyCoder drew (what its picture shows). */
	public synchronized String latestVerifyCode() {
		return latestVerifyCode;
	}

	/** The stored feedback, oldest first. */
	public synchronized List<FeedBack> feedbacks() {
		return new ArrayList<FeedBack>(feedbacks);
	}

	UserVO user(Long id) {
		for (UserVO u : users) {
			if (u.getId().equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The user as others may see them: no password. */
	static UserVO shown(UserVO u) {
		UserVO c = copy(u);
		c.setPassword(null);
		c.setErrCode(ErrorCodeVO.OK);
		return c;
	}

	/** A fresh 4-character code for a fresh temp token; the app draws the code from errCode. */
	public synchronized VerifyCodeVO getVerifyCoder(Trader trader, UserVO user) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		VerifyCodeVO vo = new VerifyCodeVO();
		vo.setTempToken(UUID.randomUUID().toString());
		vo.setErrCode(latestVerifyCode = code.toString());
		verifyCodes.put(vo.getTempToken(), latestVerifyCode);
		return vo;
	}

	/** Whether the code is the one drawn for the token; a used code is gone. */
	private boolean takeCode(String code, String tempToken) {
		String expected = verifyCodes.get(tempToken);
		if (expected == null || code == null || !expected.equalsIgnoreCase(code)) {
			return false;
		}
		verifyCodes.remove(tempToken);
		return true;
	}

	/** "-7" wrong code, "-8" name taken, else the new user's id. */
	public synchronized String register(Trader trader, UserVO user, String verifycode, String tempToken) {
		if (!takeCode(verifycode, tempToken)) {
			return "-7";
		}
		for (UserVO u : users) {
			if (u.getUserName().equalsIgnoreCase(user.getUserName())) {
				return "-8";
			}
		}
		UserVO u = new UserVO();
		u.setId(nextId++);
		u.setUserName(user.getUserName());
		u.setPassword(user.getPassword());
		u.setNickName(user.getUserName());
		users.add(u);
		return String.valueOf(u.getId());
	}

	/** errCode "0000" and the user when the name and the password's MD5 match. */
	public synchronized UserVO login(Trader trader, UserVO user) {
		for (UserVO u : users) {
			if (u.getUserName().equals(user.getUserName()) && u.getPassword().equals(user.getPassword())) {
				return shown(u);
			}
		}
		UserVO failed = new UserVO();
		failed.setErrCode(ErrorCodeVO.USER_LOGIN_FAIL);
		return failed;
	}

	/**
	 * "1" when user, e-mail and code match: the password is reset and the mail with the new one is
	 * written to the stand-in's output; "-4" wrong code; "-5" no such user.
	 */
	public synchronized String findPassword(Trader trader, UserVO user, String username, String email, String verifycode,
			String tempToken) {
		if (!takeCode(verifycode, tempToken)) {
			return "-4";
		}
		for (UserVO u : users) {
			if (u.getUserName().equals(username) && email != null && email.equalsIgnoreCase(u.getEmail())) {
				String password = UUID.randomUUID().toString().substring(0, 8);
				u.setPassword(StringUtil.getMD5Str(password));
				System.out.println("mail to " + u.getEmail() + " (" + u.getUserName() + "): new password " + password);
				return "1";
			}
		}
		return "-5";
	}

	public synchronized UserVO getUserInfo(Trader trader, UserVO user) {
		UserVO u = user(user.getId());
		return u == null ? null : shown(u);
	}

	public synchronized UserVO getOtherUserInfo(Trader trader, UserVO user, Long userId) {
		UserVO u = user(userId);
		return u == null ? null : shown(u);
	}

	/** Nickname, age, sex and e-mail of the caller; 1, or -1 for an unknown user. */
	public synchronized Long updateUser(Trader trader, UserVO user) {
		UserVO u = user(user.getId());
		if (u == null) {
			return -1L;
		}
		u.setNickName(user.getNickName());
		u.setAge(user.getAge());
		u.setSex(user.getSex());
		u.setEmail(user.getEmail());
		return 1L;
	}

	/** The old password's MD5 comes in imei, the new one's in password; 1, or -1 when the old one is wrong. */
	public synchronized Long updateUserPassword(Trader trader, UserVO user) {
		UserVO u = user(user.getId());
		if (u == null || !u.getPassword().equals(user.getImei())) {
			return -1L;
		}
		u.setPassword(user.getPassword());
		return 1L;
	}

	public synchronized Long insertFeedBack(Trader trader, UserVO user, FeedBack feedBack) {
		feedBack.setId(nextId++);
		feedBack.setCreateTime(new Date());
		feedbacks.add(feedBack);
		return feedBack.getId();
	}

	// ------------------------------------------------------------------ friends

	private Friend friendRow(Long userId, Long friendUserId) {
		for (Friend f : friends) {
			if (f.getUserId().equals(userId) && f.getFriendUserId().equals(friendUserId)) {
				return f;
			}
		}
		return null;
	}

	private void befriend(Long userId, Long friendUserId) {
		Friend f = new Friend();
		f.setId(nextId++);
		f.setUserId(userId);
		f.setFriendUserId(friendUserId);
		f.setStatus(0L);
		friends.add(f);
	}

	/** The user's friends, each with the friend's nickname and sex. */
	public synchronized Page getFriendsList(Trader trader, UserVO user, Friend filter) {
		List<Friend> rows = new ArrayList<Friend>();
		for (Friend f : friends) {
			if (f.getUserId().equals(filter.getUserId())) {
				Friend row = copy(f);
				UserVO other = user(f.getFriendUserId());
				row.setFriendNickName(other.getNickName());
				row.setSex(other.getSex());
				rows.add(row);
			}
		}
		return page(rows, filter);
	}

	/** Status 1 deletes the friend, a remark name renames it; 1, or -1 when the row is not the user's. */
	public synchronized Long updateFriend(Trader trader, UserVO user, Friend friend) {
		for (Friend f : friends) {
			if (f.getId().equals(friend.getId()) && f.getUserId().equals(friend.getUserId())) {
				if (friend.getStatus() != null && friend.getStatus() == 1L) {
					friends.remove(f);
				} else {
					f.setRemarkName(friend.getRemarkName());
				}
				return 1L;
			}
		}
		return -1L;
	}

	/** 1 when friendUserId is the user's friend, else 0. */
	public synchronized Long isFriend(Trader trader, UserVO user, Friend friend) {
		return friendRow(friend.getUserId(), friend.getFriendUserId()) != null ? 1L : 0L;
	}

	/** Accepting a friend request: sender and receiver become friends; -1 when they already are. */
	public synchronized Long addFriendAcceptMessage(Trader trader, UserVO user, Messages request) {
		if (friendRow(request.getSenderId(), request.getReceiverId()) != null) {
			return -1L;
		}
		befriend(request.getSenderId(), request.getReceiverId());
		befriend(request.getReceiverId(), request.getSenderId());
		for (Messages m : messages) {
			if (m.getId().equals(request.getId())) {
				m.setIsRead("1");
				m.setResult(request.getResult());
			}
		}
		return 1L;
	}

	// ------------------------------------------------------------------ trip lines

	TripLine line(Long id) {
		for (TripLine l : lines) {
			if (l.getId().equals(id) && !is(l.getIsDelete(), "1")) {
				return l;
			}
		}
		return null;
	}

	boolean isMember(Long lineId, Long userId) {
		for (TripMember m : members) {
			if (m.getLineId().equals(lineId) && m.getJoinerId().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Stores a new line of its manager (its first member); 1. */
	public synchronized Long addTripLine(Trader trader, UserVO user, TripLine line) {
		line.setId(nextId++);
		line.setIsDelete("0");
		line.setIsActive("0");
		line.setMemberNum(1L);
		line.setCreateTime(new Date());
		lines.add(0, line);
		return 1L;
	}

	/** Changes the fields that the update carries, on a line of its manager; 1, or 0 for no such line. */
	public synchronized Long updateTripLine(Trader trader, UserVO user, TripLine update) {
		TripLine l = line(update.getId());
		if (l == null || !l.getManagerId().equals(user.getId())) {
			return 0L;
		}
		TripLine merged = copy(l);
		for (java.lang.reflect.Field f : TripLine.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(update) != null
						&& !f.getName().equals("memberNum")) {
					f.set(merged, f.get(update));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		merged.setUpdateTime(new Date());
		lines.set(lines.indexOf(l), merged);
		return 1L;
	}

	/** The manager deletes a line; 1, or 0 when it is not theirs. */
	public synchronized Long deleteTripLine(Trader trader, UserVO user, Long id) {
		TripLine l = line(id);
		if (l == null || !l.getManagerId().equals(user.getId())) {
			return 0L;
		}
		l.setIsDelete("1");
		return 1L;
	}

	/** Makes the line its manager's only active one; 1, or 0 when it is not theirs. */
	public synchronized Long setActiveLine(Trader trader, UserVO user, TripLine active) {
		TripLine chosen = line(active.getId());
		if (chosen == null || !chosen.getManagerId().equals(active.getManagerId())) {
			return 0L;
		}
		for (TripLine l : lines) {
			if (l.getManagerId().equals(chosen.getManagerId())) {
				l.setIsActive(l == chosen ? TripLine.IS_ACTIVE_YES : TripLine.IS_ACTIVE_NO);
			}
		}
		return 1L;
	}

	/** Lines that the user (the filter's managerId) has joined, newest first. */
	public synchronized Page getMyjoinlinesPage(Trader trader, UserVO user, TripLine filter) {
		List<TripLine> rows = new ArrayList<TripLine>();
		for (TripLine l : lines) {
			if (!is(l.getIsDelete(), "1") && isMember(l.getId(), filter.getManagerId())) {
				rows.add(l);
			}
		}
		return page(rows, filter);
	}

	/** A request to join a line: its id, or 0 when the sender already asked or is a member. */
	public synchronized Long sendJoinLineInvite(Trader trader, UserVO user, TripInvite invite) {
		TripLine l = line(invite.getJoinLineId());
		if (l == null || isMember(l.getId(), invite.getSenderId())) {
			return 0L;
		}
		for (TripInvite i : invites) {
			if (i.getJoinLineId().equals(invite.getJoinLineId()) && i.getSenderId().equals(invite.getSenderId())
					&& !is(i.getIsDelete(), "1")) {
				return 0L;
			}
		}
		invite.setId(nextId++);
		invite.setTripName(l.getTripName());
		invite.setSenderNickname(user(invite.getSenderId()) == null ? null : user(invite.getSenderId()).getNickName());
		invite.setIsRead("0");
		invite.setIsDelete("0");
		invite.setCreateCime(new Date());
		invites.add(0, invite);
		return invite.getId();
	}

	/** The manager answers a request: result "0" accepts, and the sender becomes a member; 1. */
	public synchronized Long handleTripInvite(Trader trader, UserVO user, TripInvite answer) {
		for (TripInvite i : invites) {
			if (i.getId().equals(answer.getId())) {
				i.setIsRead("1");
				i.setResult(answer.getResult());
				i.setRevicerRemarks(answer.getRevicerRemarks());
				TripLine l = line(i.getJoinLineId());
				if (is(answer.getResult(), "0") && l != null && !isMember(l.getId(), i.getSenderId())) {
					TripMember m = new TripMember();
					m.setId(nextId++);
					m.setLineId(l.getId());
					m.setJoinerId(i.getSenderId());
					members.add(m);
					l.setMemberNum(l.getMemberNum() + 1);
				}
				return 1L;
			}
		}
		return 0L;
	}

	/** A member leaves a line; 1, or 0 when they were not a member. */
	public synchronized Long exitTripMember(Trader trader, UserVO user, TripMember member) {
		for (TripMember m : members) {
			if (m.getLineId().equals(member.getLineId()) && m.getJoinerId().equals(member.getJoinerId())) {
				members.remove(m);
				TripLine l = line(m.getLineId());
				if (l != null) {
					l.setMemberNum(l.getMemberNum() - 1);
				}
				return 1L;
			}
		}
		return 0L;
	}

	/** Lines that anyone may ask to join, newest first. */
	public synchronized Page getCanJoinTripLinePage(Trader trader, UserVO user, TripLine filter) {
		List<TripLine> rows = new ArrayList<TripLine>();
		for (TripLine l : lines) {
			if (!is(l.getIsDelete(), "1") && is(l.getCanJoin(), "1")) {
				rows.add(l);
			}
		}
		return page(rows, filter);
	}

	/** Lines of the filter's manager and/or share flag (each when set), newest first. */
	public synchronized Page getTripLinePage(Trader trader, UserVO user, TripLine filter) {
		List<TripLine> rows = new ArrayList<TripLine>();
		for (TripLine l : lines) {
			if (!is(l.getIsDelete(), "1") && (filter.getManagerId() == null || filter.getManagerId().equals(l.getManagerId()))
					&& (filter.getIsSharefoot() == null || filter.getIsSharefoot().equals(l.getIsSharefoot()))) {
				rows.add(l);
			}
		}
		return page(rows, filter);
	}

	// ------------------------------------------------------------------ footprints

	/** Stores a sign-in on a line; its id, or 0 for no such line. */
	public synchronized Long addTripSign(Trader trader, UserVO user, TripSign sign) {
		if (line(sign.getLineId()) == null) {
			return 0L;
		}
		sign.setId(nextId++);
		sign.setSignTime(new Date());
		sign.setIsDelete("0");
		signs.add(sign);
		return sign.getId();
	}

	/** The line's signs, oldest first (only one user's when the filter names one), with the line's name, ends, mode and share flag. */
	public synchronized Page getTripSignPage(Trader trader, UserVO user, TripSign filter) {
		List<TripSign> rows = new ArrayList<TripSign>();
		TripLine l = line(filter.getLineId());
		for (TripSign sign : signs) {
			if (l != null && sign.getLineId().equals(l.getId())
					&& (filter.getUserId() == null || filter.getUserId().equals(sign.getUserId()))) {
				TripSign row = copy(sign);
				row.setTripName(l.getTripName());
				row.setStartAddress(l.getStartAddress());
				row.setEndAddress(l.getEndAddress());
				row.setTripMode(l.getTripMode());
				row.setIsSharefoot(l.getIsSharefoot());
				rows.add(row);
			}
		}
		return page(rows, filter);
	}

	/** The line's comments, newest first, each with its writer's nickname. */
	public synchronized Page getFootingCommentList(Trader trader, UserVO user, FootingComment filter) {
		List<FootingComment> rows = new ArrayList<FootingComment>();
		for (FootingComment c : comments) {
			if (c.getLineId().equals(filter.getLineId())) {
				rows.add(c);
			}
		}
		return page(rows, filter);
	}

	/** Stores a comment: its id, or -1 when the text holds a word of banned-words.txt. */
	public synchronized Long addFootingComment(Trader trader, UserVO user, FootingComment comment) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Facade.class.getResourceAsStream("/banned-words.txt"), "UTF-8"))) {
			for (String word; (word = in.readLine()) != null;) {
				if (!word.startsWith("#") && word.trim().length() > 0 && comment.getCommentContent().contains(word.trim())) {
					return -1L;
				}
			}
		}
		UserVO writer = user(comment.getUserId());
		comment.setId(nextId++);
		comment.setUserNickName(writer == null ? null : writer.getNickName());
		comment.setCreateTime(new Date());
		comments.add(0, comment);
		return comment.getId();
	}

	// ------------------------------------------------------------------ weather

	/** The city's forecast from weather.txt, or the "city does not exist" code. */
	public synchronized WeatherVO getCMSWeather(Trader trader, UserVO user, String cityname) throws IOException {
		WeatherVO weather = new WeatherVO();
		weather.setCityname(cityname);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Facade.class.getResourceAsStream("/weather.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (!line.startsWith("#") && f[0].equals(cityname)) {
					ForecastVO day = new ForecastVO();
					day.setCurrent_day(f[1]);
					day.setDay_of_week(f[2]);
					day.setCondition(f[3]);
					day.setCurrent_temp_c(f[4]);
					day.setCurrent_wind_condition(f[5]);
					day.setCurrent_icon(baseUrl + StandInServer.ICON_PATH + f[6] + ".png");
					weather.getForecastlist().add(day);
				}
			}
		}
		weather.setErrCode(weather.getForecastlist().isEmpty() ? ErrorCodeVO.WEATHER_CITYNAME_NOEXIST : ErrorCodeVO.OK);
		return weather;
	}

	// ------------------------------------------------------------------ messages

	/** The receiver's messages of the requested type (the friend tab also holds friend requests), newest first, with the unread count. */
	public synchronized Page getMyNoticesPage(Trader trader, UserVO user, Messages filter) {
		List<Messages> rows = new ArrayList<Messages>();
		long unread = 0;
		for (Messages m : messages) {
			boolean type = m.getMessageType().equals(filter.getMessageType())
					|| (is(filter.getMessageType(), Messages.MESSAGE_TYPE_FRIEND) && is(m.getMessageType(), Messages.MESSAGE_TYPE_FRIEND_JOIN));
			if (m.getReceiverId().equals(filter.getReceiverId()) && type && !is(m.getIsDelete(), "1")) {
				rows.add(m);
				unread += is(m.getIsRead(), "0") ? 1 : 0;
			}
		}
		Page<Messages> page = page(rows, filter);
		page.setNewNum(unread);
		return page;
	}

	/** Marks a message of the receiver read and/or deleted; 1, or 0 for no such message. */
	public synchronized Long updateNotices(Trader trader, UserVO user, Messages update) {
		for (Messages m : messages) {
			if (m.getId().equals(update.getId())) {
				if (update.getIsRead() != null) {
					m.setIsRead(update.getIsRead());
				}
				if (update.getIsDelete() != null) {
					m.setIsDelete(update.getIsDelete());
				}
				return 1L;
			}
		}
		return 0L;
	}

	/** A group message from the sender to every other member of the line, its manager included; how many got it. */
	public synchronized Long sendMsgtoAllMember(Trader trader, UserVO user, TripMember member, Messages message) {
		TripLine l = line(member.getLineId());
		if (l == null) {
			return 0L;
		}
		message.getReceiverIdList().clear();
		for (Long id : memberIds(l)) {
			if (!id.equals(message.getSenderId())) {
				message.getReceiverIdList().add(id);
			}
		}
		int count = message.getReceiverIdList().size();
		if (count > 0) {
			addMessage(trader, user, message);
		}
		return (long) count;
	}

	/** The join requests to the lines that the receiver manages, newest first, with the unread count. */
	public synchronized Page getMyReviceTripInvitePage(Trader trader, UserVO user, TripInvite filter) {
		List<TripInvite> rows = new ArrayList<TripInvite>();
		long unread = 0;
		for (TripInvite i : invites) {
			if (i.getReceiverId().equals(filter.getReceiverId()) && !is(i.getIsDelete(), "1")) {
				rows.add(i);
				unread += is(i.getIsRead(), "0") ? 1 : 0;
			}
		}
		Page<TripInvite> page = page(rows, filter);
		page.setNewNum(unread);
		return page;
	}

	/** Marks a join request read and/or deleted; 1, or 0 for no such request. */
	public synchronized Long updateTripInvite(Trader trader, UserVO user, TripInvite update) {
		for (TripInvite i : invites) {
			if (i.getId().equals(update.getId())) {
				if (update.getIsRead() != null) {
					i.setIsRead(update.getIsRead());
				}
				if (update.getIsDelete() != null) {
					i.setIsDelete(update.getIsDelete());
				}
				return 1L;
			}
		}
		return 0L;
	}

	// ------------------------------------------------------------------ partners

	/** Remembers where a known caller reported being (every call carries the caller's UserVO). */
	public synchronized void noteCaller(UserVO caller) {
		if (caller != null && user(caller.getId()) != null && caller.getLatitude() != null && caller.getLongitude() != null) {
			positions.put(caller.getId(), new double[] { Double.parseDouble(caller.getLatitude()), Double.parseDouble(caller.getLongitude()) });
		}
	}

	private List<Long> memberIds(TripLine l) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(l.getManagerId());
		for (TripMember m : members) {
			if (m.getLineId().equals(l.getId())) {
				ids.add(m.getJoinerId());
			}
		}
		return ids;
	}

	/** A user at a position, as the partner maps show them, with the kilometres from the caller (me) when known. */
	private UserVO located(Long id, double[] at, double[] me) {
		UserVO u = shown(user(id));
		u.setLatitude(String.valueOf(at[0]));
		u.setLongitude(String.valueOf(at[1]));
		u.setTarget_dist(me == null ? null : String.format("%.2f", metres(me, at) / 1000));
		return u;
	}

	/** Metres between two positions. */
	private static double metres(double[] from, double[] to) {
		return DistanceUtil.getDistance(new GeoPoint((int) (from[0] * 1E6), (int) (from[1] * 1E6)),
				new GeoPoint((int) (to[0] * 1E6), (int) (to[1] * 1E6)));
	}

	/**
	 * The line's members (its manager first) at their last sign on the line, or else their last
	 * reported position, with the distance in kilometres from the caller's last position.
	 */
	public synchronized Page getMemberLocation(Trader trader, UserVO user, TripMember member) {
		List<UserVO> rows = new ArrayList<UserVO>();
		double[] me = positions.get(user.getId());
		TripLine l = line(member.getLineId());
		if (l != null) {
			for (Long id : memberIds(l)) {
				double[] at = positions.get(id);
				for (TripSign sign : signs) {
					if (sign.getLineId().equals(l.getId()) && sign.getUserId().equals(id)) {
						at = new double[] { Double.parseDouble(sign.getLatitude()), Double.parseDouble(sign.getLongitude()) };
					}
				}
				if (at != null) {
					rows.add(located(id, at, me));
				}
			}
		}
		return page(rows, member);
	}

	/** Users whose last position is within NEARBY_METRES of the caller's, nearest first, with the distance in kilometres. */
	public synchronized Page getNearbyUser(Trader trader, UserVO user) {
		List<UserVO> rows = new ArrayList<UserVO>();
		double[] me = positions.get(user.getId());
		if (me != null) {
			for (Map.Entry<Long, double[]> e : positions.entrySet()) {
				double metres = metres(me, e.getValue());
				if (!e.getKey().equals(user.getId()) && metres <= NEARBY_METRES) {
					rows.add(located(e.getKey(), e.getValue(), me));
				}
			}
			rows.sort((a, b) -> Double.compare(Double.parseDouble(a.getTarget_dist()), Double.parseDouble(b.getTarget_dist())));
		}
		return page(rows, user);
	}

	/**
	 * Stores the message once for each receiver (the list, or else receiverId); the new id. A
	 * friend request to someone who is already a friend is not stored: 0.
	 */
	public synchronized Long addMessage(Trader trader, UserVO user, Messages message) {
		if (is(message.getMessageType(), Messages.MESSAGE_TYPE_FRIEND_JOIN)
				&& friendRow(message.getSenderId(), message.getReceiverId()) != null) {
			return 0L;
		}
		List<Long> receivers = new ArrayList<Long>(message.getReceiverIdList());
		if (receivers.isEmpty() && message.getReceiverId() != null) {
			receivers.add(message.getReceiverId());
		}
		long id = -1;
		for (Long receiver : receivers) {
			Messages m = copy(message);
			m.setId(id = nextId++);
			m.setReceiverId(receiver);
			m.getReceiverIdList().clear();
			m.setIsRead("0");
			m.setIsDelete("0");
			m.setCreateTime(new Date());
			m.setSenderNickname(user(message.getSenderId()) == null ? null : user(message.getSenderId()).getNickName());
			messages.add(0, m);
		}
		return id;
	}

	/** Unread messages and join invites of the receiver. */
	public synchronized Long countMyTotalNewMessage(Trader trader, UserVO user, Messages filter) {
		long count = 0;
		for (Messages m : messages) {
			if (filter.getReceiverId().equals(m.getReceiverId()) && is(m.getIsRead(), "0") && !is(m.getIsDelete(), "1")) {
				count++;
			}
		}
		for (TripInvite i : invites) {
			if (filter.getReceiverId().equals(i.getReceiverId()) && is(i.getIsRead(), "0") && !is(i.getIsDelete(), "1")) {
				count++;
			}
		}
		return count;
	}
}
