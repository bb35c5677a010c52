/*
 * Holds a seat's state, with status codes 1 unopened, 2 opened and 3 not yet cleared, and tests
 * whether another SeatStatus differs. isChanged compares only id, isValid, peopleCount, status and
 * printCount, so changes to other inherited fields are not reported.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.eatery.work.bo.base.BaseSeatStatus;
import com.elnolin.embed.IChangeObject;

import org.apache.commons.lang3.builder.EqualsBuilder;

/***
 * <br>座位状态
 * <br>
 *
 */
public class SeatStatus extends BaseSeatStatus implements IChangeObject{

    /**
     * Primitive short codes, declared out of numeric order; unlike the boxed constants elsewhere,
     * they compare with ==.
     */
    public static final short STATUS_OPENED = 2;
    public static final short STATUS_UNCLEAR = 3;
    public static final short STATUS_UNOPEN = 1;

    private static final long serialVersionUID = 1L;

    /**
     * 比较newObject，比较本对象与newObject中属性是否有变化<br>
     * 1.newObject为null，返回true<br>
     * 2.newObject不为当前对象类型时，返回false<br>
     * 3.以判断id、isvalid、peopleCount、status、printCount五种属性为主，如有变化返回true未变化返回false
     * 
     * @param newObject
     * @return 有变化返回true未变化返回false
     */
    @Override
    public boolean isChanged(Object newObject) {

        // False by default, so an argument of another type reports no change.
        boolean changed = false;
        if (newObject == null) {
            changed = true;
        } else if (newObject instanceof SeatStatus) {
            SeatStatus seatStatus = (SeatStatus) newObject;
            // Each append compares one field pair; two nulls count as equal.
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.getId(), seatStatus.getId());
            equalsBuilder.append(this.getIsValid(), seatStatus.getIsValid());
            equalsBuilder.append(this.getPeopleCount(), seatStatus.getPeopleCount());
            equalsBuilder.append(this.getStatus(), seatStatus.getStatus());
            equalsBuilder.append(this.getPrintCount(), seatStatus.getPrintCount());

            // Example: peopleCount 4 on both sides but printCount 0 against 1, so isEquals is
            // false and the seat is reported as changed.
            if (!equalsBuilder.isEquals()) {
                changed = true;
            }
        }
        return changed;

    }

}
