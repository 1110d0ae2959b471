/*
 * Boots the Spring application, whose component scan from this package picks up the controller and
 * the services behind delegated authentication.
 */
package com.beldeto.auth.authority;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DelegatedAuthenticationAuthorityApplication {

	public static void main(String[] args) {
		SpringApplication.run(DelegatedAuthenticationAuthorityApplication.class, args);
	}

}
