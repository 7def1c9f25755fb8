package com.ixvivel.commonlib.model;

import java.io.Serializable;

/**
 * Base of the beans that are stored through commonlib.db and passed between screens.
 */
public class ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;
}
