package com.torlevik.terrariums.block;

import com.torlevik.terrariums.habitat.TankForm;

/** A tank of one of the designed forms. */
public class FormTankBlock extends TerrariumBlock {
    private final TankForm form;

    public FormTankBlock(Properties properties, TankForm form) {
        super(properties, form.isAquarium());
        this.form = form;
    }

    public TankForm form() {
        return form;
    }
}
