package co.kr.norralix.service;

/**
 * The UART link that MaskApplication can hold for the whole process. TittleBleLib does the link's
 * work; this type has no members of its own.
 */
public class UartService {
}
