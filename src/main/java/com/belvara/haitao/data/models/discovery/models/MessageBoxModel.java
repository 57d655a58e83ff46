package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.MessageBoxEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ht.path.messageBox: the message box rows.
 */
public class MessageBoxModel implements Serializable {
    public List<MessageBoxEntity> message_box_list;
}
