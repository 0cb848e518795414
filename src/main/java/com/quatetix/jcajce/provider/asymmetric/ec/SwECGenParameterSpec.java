/*
 * Holds a curve name as an AlgorithmParameterSpec; the constructor rejects null, so getName always
 * returns a non-null value.
 */
package com.quatetix.jcajce.provider.asymmetric.ec;

import java.security.spec.AlgorithmParameterSpec;

public class SwECGenParameterSpec implements AlgorithmParameterSpec{

	//标准的名称
    private String name;

    /**
     * 初始化标准的名称
     * @param stdName 标准的名称
     */
    public SwECGenParameterSpec(String stdName) {
        if (stdName == null) {
            throw new NullPointerException("stdName is null");
        }

        this.name = stdName;
    }

    /**
     * 获取标准的名称.
     */
    public String getName() {
        return name;
    }
	
}
