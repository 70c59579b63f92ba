/*
 * Carries four of the installsofts columns; time and type are not held.
 */
package com.selrafen;

/**
 * installsofts表的一条记录
 */
final class AllInstallSoftsEntity {
	String pkgUri;
	String pkgName;
	int adid;
	String downloadUri;
}
