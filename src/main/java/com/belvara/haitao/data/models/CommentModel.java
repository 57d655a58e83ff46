/*
 * Result of a comment request: a success flag and a message, both text.
 */
package com.belvara.haitao.data.models;

public class CommentModel {
    public String success;
    public String msg;
}
