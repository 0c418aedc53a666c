package com.elvator.lockscreen.entity;

/**
 * The memory cleaner on the special devices: shown on every Android version, under the memory
 * cleaner's switch.
 */
public class SuMemCleanEntity extends MemCleanEntity {
	@Override
	public boolean isVisiable() {
		// EntityKey maps the switch to MemCleanEntity, so the key is read here by name.
		EntityKey key = EntityKey.SKEY_MEM_CLEANNER;
		return preference.getInt(key.getSkey(), key.getDefaultValue()) > 0;
	}
}
