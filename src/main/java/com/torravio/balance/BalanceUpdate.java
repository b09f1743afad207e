/*
 * Holds a balance record together with the expire-category and delete-category flags that say how
 * it should be handled, plus the movement that caused the change when one is given. It has no
 * logic of its own; the fields are set by the constructors or setters and read back unchanged.
 */
package com.torravio.balance;

import com.torravio.hb.persistence.fin.Tbalance;

public class BalanceUpdate {

    private Tbalance tbalance;
    
    private boolean expireCategory;
    
    private boolean deleteCategory;
    
    /**
     * Stays null when the three-argument constructor is used, so readers must allow for a missing
     * movement.
     */
    private Movement movement;

    public BalanceUpdate(Tbalance tbalance,boolean expireCategory, boolean deleteCategory) {
        this.tbalance = tbalance;
        this.expireCategory = expireCategory;
        this.deleteCategory = deleteCategory;
    }
    
    /**
     * Use this form when the handling of the balance needs the movement, as the expire-category
     * removal in Balance does.
     */
    public BalanceUpdate(Tbalance tbalance,boolean expireCategory, boolean deleteCategory,Movement movement) {
        this.tbalance = tbalance;
        this.expireCategory = expireCategory;
        this.deleteCategory = deleteCategory;
        this.movement=movement;
    }

    public Movement getMovement() {
        return movement;
    }

    public void setMovement(Movement movement) {
        this.movement = movement;
    }

    public Tbalance getTbalance() {
        return tbalance;
    }

    public void setTbalance(Tbalance tbalance) {
        this.tbalance = tbalance;
    }

    public boolean isExpireCategory() {
        return expireCategory;
    }

    public void setExpireCategory(boolean expireCategory) {
        this.expireCategory = expireCategory;
    }

    public boolean isDeleteCategory() {
        return deleteCategory;
    }

    public void setDeleteCategory(boolean deleteCategory) {
        this.deleteCategory = deleteCategory;
    }
}
