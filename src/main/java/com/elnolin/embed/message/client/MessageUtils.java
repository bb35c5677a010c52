/*
 * Turns a broadcast change string into Android Message objects, one per non-blank key, in input
 * order.
 */
package com.elnolin.embed.message.client;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 广播消息解析
 * 
 */
public class MessageUtils {

	/**
	 * 解析"键,id|id;键,id"格式的消息（SimpleObjectChangedRegist.getMessages生成），
	 * 每个键得到一个Message：what为键，obj为ID集合(Set&lt;String&gt;)。空段落被跳过。
	 */
	public static List<Message> parseMessages(String msg) {
		List<Message> messages = new ArrayList<Message>();
		for (String part : StringUtils.split(msg, ';')) {
			// Limit 2 splits only at the first comma: "3,a|b;5" gives key 3 with {a, b} and key 5
			// with an empty set.
			String[] keyIds = part.split(",", 2);
			if (StringUtils.isBlank(keyIds[0])) {
				continue;
			}
			Set<String> ids = new HashSet<String>();
			if (keyIds.length > 1) {
				for (String id : StringUtils.split(keyIds[1], '|')) {
					ids.add(id.trim());
				}
			}
			Message message = new Message();
			// A key that is not an integer throws NumberFormatException.
			message.what = Integer.parseInt(keyIds[0].trim());
			message.obj = ids;
			messages.add(message);
		}
		return messages;
	}
}
