/*
 * Stand-in for the app's backend: the remote methods that RemoteCentralMobileFacadeServiceImpl
 * calls, answered from what earlier calls stored in memory. Each public method takes the Trader
 * and the UserVO first, as the protocol sends them, and is found by its remote name.
 */
package com.obtemex.backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.obtemex.interfaces.net.XStreamUtil;
import com.obtemex.interfaces.vo.outassintant.common.DownloadInfo;
import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;
import com.obtemex.interfaces.vo.outassintant.common.Trader;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;

public class Facade {
	private final String baseUrl;
	/** The latest client version and its update terms; settings outassistant.standin.version/force/desc. */
	private String latestVersion = System.getProperty("outassistant.standin.version", "1.0.1");
	private String forceUpdate = System.getProperty("outassistant.standin.force", "0");
	private String updateDesc = System.getProperty("outassistant.standin.desc", "");

	private final List<TripLine> lines = new ArrayList<TripLine>();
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

	/** Rows of the request's page (startNum, pageSize), with the paging fields filled. */
	static <T> Page<T> page(List<T> rows, ResponseOjb request) {
		long size = request.getPageSize() == null || request.getPageSize() <= 0 ? 10 : request.getPageSize();
		long start = request.getStartNum() == null ? 0 : Math.max(0, request.getStartNum());
		Page<T> page = new Page<T>();
		page.setObjList(new ArrayList<T>(rows.subList((int) Math.min(start, rows.size()), (int) Math.min(start + size, rows.size()))));
		page.setTotalSize((long) rows.size());
		page.setTotalPage((rows.size() + size - 1) / size);
		page.setCurrentPage(rows.isEmpty() ? 0 : start / size + 1);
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

	// ------------------------------------------------------------------ trip lines

	public synchronized Long addTripLine(Trader trader, UserVO user, TripLine line) {
		line.setId(nextId++);
		line.setIsDelete("0");
		line.setMemberNum(1L);
		line.setCreateTime(new Date());
		lines.add(0, line);
		return line.getId();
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

	// ------------------------------------------------------------------ messages

	/** Stores the message once for each receiver (the list, or else receiverId); the new id. */
	public synchronized Long addMessage(Trader trader, UserVO user, Messages message) {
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
