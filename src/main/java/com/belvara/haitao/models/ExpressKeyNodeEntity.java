package com.belvara.haitao.models;

import java.io.Serializable;

/**
 * 物流简要信息实体
 */
public class ExpressKeyNodeEntity implements Serializable{
    /** 物流节点类型，1000 - 猜测有物流信息，但物流商没给出，2000 - 运输中， 3000 - 清关中， 4000 - 派件中， 5000 - 已签收~*/
    public String code;
    /** 前端直接展示的字符串 */
    public String display;
    /** 首个子节点code */
    public String child_node_code_start;
    /** 最后一个子节点code */
    public String child_node_code_end;
}
