package com.belvara.haitao.data.models.discovery.entities;

import com.belvara.haitao.models.UserEntity;

import java.io.Serializable;

/**
 * A comment on an article; to_user is set when it replies to another user.
 */
public class DiscussEntity implements Serializable {
    public String discuss_id;
    public String content;
    public String time;
    public UserEntity from_user;
    public UserEntity to_user;

    /**
     * Client-only: position of this comment in the loaded list, and whether the user just posted it.
     */
    public int local_data_position;
    public boolean local_is_new_discuss;
}
