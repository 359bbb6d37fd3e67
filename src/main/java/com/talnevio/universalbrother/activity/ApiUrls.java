/*
 * Keeps the service URLs as static strings. Each endpoint is baseUrl plus a fixed path, joined
 * once when the class loads, so a later change to baseUrl does not reach them.
 */
package com.talnevio.universalbrother.activity;

public class ApiUrls {
   public static String baseUrl = "http://203.0.113.10:8080/service-platform/";

   public static String skillsUrl = baseUrl + "ws/xg/temporary/skills";

   public static String skillInfoPerfectionUrl = baseUrl + "ws/xg/temporary/skill_info_perfection";

   public static String ownedSkillsUrl = baseUrl + "ws/xg/temporary/owned_skills";
}
