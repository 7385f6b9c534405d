/*
 * Fixed set of status values for the card-reading flow.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

public enum CardStatus
{
  ID_OK,  CARD_LOST,  VALID_OK,  READ_OK
}
