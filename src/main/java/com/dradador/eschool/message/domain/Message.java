/*
 * Holds one message as Jackson maps it from JSON by public field name; CustomDateDeserializer
 * parses SendTime.
 */
package com.dradador.eschool.message.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.dradador.common.util.jackson.CustomDateDeserializer;

import java.util.Date;

public class Message {
	public String ID;
	public String Title;
	public String MsgContent;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public Date SendTime;
	public String SenderID;
	public String SenderName;
	public String Status;
	public String ReceiverID;
	public String ReceiverName;

}
