package com.jalrafen.coffee_automatization.model.module.type7;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MivakoGift$$JsonObjectMapper extends JsonMapper<MivakoGift> {

  @Override
  public MivakoGift parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static MivakoGift _parse(JsonParser jsonParser) throws IOException {
    MivakoGift instance = new MivakoGift();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(MivakoGift instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("info".equals(fieldName)) {
      instance.info = MivakoGiftInfo$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public void serialize(MivakoGift object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(MivakoGift object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.info != null) {
      jsonGenerator.writeFieldName("info");
      MivakoGiftInfo$$JsonObjectMapper._serialize(object.info, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
