/*
 * Combines a process block with a question and answer section.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class QAndAEntity implements Serializable{
	public ProcessEntity process;
	public QAndADetailEntity q_and_a;
}
