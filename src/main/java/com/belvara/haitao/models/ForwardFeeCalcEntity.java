/*
 * Holds two WAndPEntity values, the_first and renew, for forwarding fee calculation.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class ForwardFeeCalcEntity implements Serializable{
    public WAndPEntity renew;
    public WAndPEntity the_first;
}
